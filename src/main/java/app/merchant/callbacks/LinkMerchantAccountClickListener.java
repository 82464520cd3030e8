/*
 * On click, finishes the cash-out activity and starts the screen for linking a merchant account,
 * so the cash-out screen is not kept in the back stack.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.OtpCashOutActivity;

import android.content.Intent;
import android.view.View;

public class LinkMerchantAccountClickListener implements View.OnClickListener {
    public final OtpCashOutActivity activity;

    public LinkMerchantAccountClickListener(OtpCashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, LinkMerchantAccountActivity.class);
        activity.finish();
        activity.startActivity(i);
    }
}
