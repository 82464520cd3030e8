package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BasketActivity;

import android.view.View;
import android.widget.Toast;

/**
 * Checkout button of {@link BasketActivity}: an empty basket is refused; while the bank accounts
 * are not loaded they are requested again; without a linked account the "add bank first" dialog
 * opens; otherwise the basket is sent for checkout.
 */
public class CheckoutClickListener implements View.OnClickListener {
    public final BasketActivity activity;

    public CheckoutClickListener(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.items == null || activity.items.isEmpty()) {
            Toast.makeText(activity, R.string.no_item_in_basket, Toast.LENGTH_SHORT).show();
        } else if (!activity.accountsLoaded) {
            activity.requestBankAccounts();
        } else if (activity.computeAccountMode(activity.bankAccounts) == 0) {
            activity.showAddBankDialog();
        } else {
            activity.processCheckout();
        }
    }
}
