/*
 * Turns a failed set-default-account request into a UI update. It clears the activity's
 * in-progress flag, then sends the bank account settings broadcast with ui_type 5 and success
 * false, the same shape the response listener sends for an unparseable reply.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LinkMerchantSetDefaultAccountErrorListener implements Response.ErrorListener {
    public final LinkMerchantAccountActivity activity;

    public LinkMerchantSetDefaultAccountErrorListener(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.requestInProgress = false;
        Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        intent.putExtra("ui_type", 5);
        intent.putExtra("success", false);
        activity.app.sendBroadcast(intent);
    }
}
