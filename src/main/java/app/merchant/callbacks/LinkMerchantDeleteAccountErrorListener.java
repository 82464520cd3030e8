/*
 * When deleting a linked bank account fails, this frees the activity for a new request. It then
 * broadcasts the bankAccountSettingsNetworkRequestedUI action with ui_type 4 and success false,
 * which LinkAccountReceiver turns into closing the progress dialog and showing a generic failure
 * toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.Intent;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/**
 * Represents the error listener for the {@link LinkMerchantAccountActivity}
 */
public class LinkMerchantDeleteAccountErrorListener implements ErrorListener {

    public final LinkMerchantAccountActivity activity;

    public LinkMerchantDeleteAccountErrorListener(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.requestInProgress = false;

        Intent broadIntent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
        broadIntent.putExtra("ui_type", 4);
        broadIntent.putExtra("success", false);
        activity.app.sendBroadcast(broadIntent);
    }
}
