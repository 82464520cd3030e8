package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

/**
 * The "add bank" card of the no-account dialog: closes the bill screen and opens the screen that
 * links a merchant account.
 */
public class BillDetailsLinkClickListener implements View.OnClickListener {

    public final BillDetailsActivity activity;

    public BillDetailsLinkClickListener(BillDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LinkMerchantAccountActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }
}
