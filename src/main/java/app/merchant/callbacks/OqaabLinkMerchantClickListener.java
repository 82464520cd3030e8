package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.OqaabPaymentActivity;

import android.content.Intent;
import android.view.View;

/**
 * The "add bank" card of the no-account dialog: closes the Oqaab screen and opens the screen that
 * links a merchant account.
 */
public class OqaabLinkMerchantClickListener implements View.OnClickListener {

    public final OqaabPaymentActivity activity;

    public OqaabLinkMerchantClickListener(OqaabPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LinkMerchantAccountActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }
}
