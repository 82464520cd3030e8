/*
 * Handles the server's reply to deleting a linked bank account. Every outcome except logout ends
 * with a ui_type 4 broadcast on bankAccountSettingsNetworkRequestedUI. LinkAccountReceiver reads
 * its "success" extra to close the progress dialog, then either announces the change and reloads
 * the list or shows a failure toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the callback for responses of linking a merchant bank account
 */
public class LinkMerchantDeleteAccountResponseListener implements Listener<String> {

    public final LinkMerchantAccountActivity activity;

    public LinkMerchantDeleteAccountResponseListener(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String object) {
        // Released before parsing, so the activity accepts a new request whatever the reply holds.
        activity.requestInProgress = false;
        AppUtils.logDebug(LinkMerchantAccountActivity.TAG, object);
        Intent broadIntent;
        try {
            JSONObject Jobject = new JSONObject(object);
            // Only an explicit "logout": false keeps the session. Otherwise the user is logged out
            // and the welcome screen opens in a new task that clears the back stack, with no
            // broadcast sent.
            if (Jobject.has("logout") && !Jobject.getBoolean("logout")) {
                if (Jobject.has("success") && Jobject.getBoolean("success")) {
                    // The session flag records that the account list changed; it is set before the
                    // broadcast that leads the receiver to reload the list.
                    activity.userSession.setBankAccountsChanged(true);

                    broadIntent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    broadIntent.putExtra("ui_type", 4);
                    broadIntent.putExtra("success", true);
                    activity.app.sendBroadcast(broadIntent);
                } else {
                    broadIntent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                    broadIntent.putExtra("ui_type", 4);
                    broadIntent.putExtra("success", false);
                    activity.app.sendBroadcast(broadIntent);
                }

            } else {
                activity.app.logout(LinkMerchantAccountActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that cannot be parsed is reported as a failed delete, so the progress dialog
            // still closes.
            broadIntent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
            broadIntent.putExtra("ui_type", 4);
            broadIntent.putExtra("success", false);
            activity.app.sendBroadcast(broadIntent);
            AppUtils.logDebug(LinkMerchantAccountActivity.TAG, e.getMessage());
        }
    }
}
