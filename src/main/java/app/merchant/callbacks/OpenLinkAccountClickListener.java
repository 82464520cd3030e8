/*
 * A click handler bound to one DirectPayActivity, with no state of its own.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DirectPayActivity;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;
import android.view.View;

/**
 * Replaces the direct-pay screen with the account-linking screen.
 */
public class OpenLinkAccountClickListener implements View.OnClickListener {
    public final DirectPayActivity activity;

    public OpenLinkAccountClickListener(DirectPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LinkMerchantAccountActivity.class);
        // finish comes before startActivity; the finishing activity can still start the intent and
        // drops out of the back stack, so back from the linking screen skips direct pay.
        activity.finish();
        activity.startActivity(intent);
    }
}
