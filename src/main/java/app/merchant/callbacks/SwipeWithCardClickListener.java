/*
 * Opens the card swipe screen for the current basket, passing the basket id and the first linked
 * bank account whose bank code is 57, then closes the basket screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.activities.SwipeWithCardActivity;
import af.hesab.app.merchant.model.LinkedBankAccount;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class SwipeWithCardClickListener implements View.OnClickListener {
    public final BasketActionReceiver holder;
    public final String basketId;

    public SwipeWithCardClickListener(BasketActionReceiver holder, String basketId) {
        this.holder = holder;
        this.basketId = basketId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(holder.activity, SwipeWithCardActivity.class);
        intent.putExtra("basketId", basketId);
        ArrayList<LinkedBankAccount> bankAccounts = holder.activity.bankAccounts;
        // bankAccounts must not be null; if no account matches, the swipe screen starts without a
        // receivableAccount extra.
        for (LinkedBankAccount item : bankAccounts) {
            if (item.getBank().getCode() == 57) {
                intent.putExtra("receivableAccount", item);
                break;
            }
        }
        holder.activity.startActivityForResult(intent, 4244);
        holder.activity.finish();
    }
}
