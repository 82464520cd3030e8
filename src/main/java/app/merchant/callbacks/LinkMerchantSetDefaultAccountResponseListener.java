/*
 * Handles the reply to the set-default-account request. A reply with logout false reaches the
 * screen through the bank account settings broadcast, carrying ui_type 5, its success value and
 * the account id. Any other reply signs the user out and restarts at the welcome page, and
 * unparseable JSON is reported as a failure.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import app.common.AppUtils;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMerchantSetDefaultAccountResponseListener implements Response.Listener<String> {
    public final LinkMerchantAccountActivity activity;
    public final int bankAccountId;

    public LinkMerchantSetDefaultAccountResponseListener(LinkMerchantAccountActivity activity, int bankAccountId) {
        this.activity = activity;
        this.bankAccountId = bankAccountId;
    }

    @Override
    /**
     * Callback method that delivers the parsed response.
     */
    public void onResponse(String s) {
        // Cleared before parsing, so every path, including logout and the exception path, lets the
        // screen send another request.
        activity.requestInProgress = false;
        AppUtils.logDebug(LinkMerchantAccountActivity.TAG, s);
        try {
            JSONObject responseJSON = new JSONObject(s);
            // A missing logout key counts as a logout, so only an explicit false keeps the
            // session.
            if (responseJSON.has("logout") && !responseJSON.getBoolean("logout")) {
                // A well-formed reply whose success is false or absent is reported as a failed link.
                boolean success = responseJSON.has("success") && responseJSON.getBoolean("success");
                Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                intent.putExtra("ui_type", 5);
                intent.putExtra("success", success);
                // Only this well-formed reply carries the account id; the error listener and the
                // parse-failure broadcast leave it out.
                intent.putExtra("bankAccountId", bankAccountId);
                activity.app.sendBroadcast(intent);
            } else {
                // Auto-logout
                activity.app.logout(LinkMerchantAccountActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK drops the existing back stack, so back cannot return to
                // this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
            intent.putExtra("ui_type", 5);
            intent.putExtra("success", false);
            activity.app.sendBroadcast(intent);
            e.printStackTrace();
            AppUtils.logDebug(LinkMerchantAccountActivity.TAG, e.getMessage());
        }
    }
}
