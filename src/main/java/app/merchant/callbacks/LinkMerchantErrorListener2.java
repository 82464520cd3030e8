package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;

import g.a.a.s.a_2;
import g.a.a.x;

/**
 * Represents the error listener for the {@link LinkMerchantAccountActivity}
 */
public class LinkMerchantErrorListener2 implements a_2 {

    public final LinkMerchantAccountActivity activity;

    public LinkMerchantErrorListener2(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(x volleyError) {
        // A network error sends the same ui_type 4 failure broadcast as a rejected link, so the UI
        // handles both alike.
        activity.requestInProgress = false;

        Intent broadIntent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        broadIntent.putExtra("ui_type", 4);
        broadIntent.putExtra("success", false);
        activity.app.sendBroadcast(broadIntent);
    }
}
