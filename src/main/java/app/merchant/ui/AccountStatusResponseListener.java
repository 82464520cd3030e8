/*
 * Handles the server reply to a bank-account request made by BusinessInfoFragment. The progress
 * dialog is dismissed first. The JSON then either forces a logout back to the welcome screen or
 * becomes a broadcast carrying ui_type 3 and a success flag. A parse failure also broadcasts
 * success false, so a receiver of that action gets a failure result rather than none.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

import com.android.volley.Response;

class AccountStatusResponseListener implements Response.Listener<String> {
    private final BusinessInfoFragment fragment;

    AccountStatusResponseListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {

        BusinessInfoFragment.dismissProgressDialog(fragment);
        AppUtils.logDebug(BusinessInfoFragment.getLogTag(), response);
        try {
            JSONObject json = new JSONObject(response);
            // The value is read and discarded; a missing message key throws JSONException and
            // lands in the failure broadcast below.
            json.getString("message");
            Intent intent;
            // A missing logout key is treated like logout true, so only an explicit false lets the
            // success check run.
            if (!json.has("logout") || json.getBoolean("logout")) {
                fragment.app.logout(BusinessInfoFragment.getLogTag());
                intent = new Intent(fragment.app, WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the
                // logged-out screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
                return;
            }
            boolean success = json.getBoolean("success");
            // Read only for its side effect: without an exist key, the JSONException path
            // broadcasts failure even when success is true.
            json.getBoolean("exist");
            if (success) {
                Toast.makeText(MyApp.getAppInstance(), "Bank Account Exist", Toast.LENGTH_SHORT).show();
                intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                intent.putExtra("ui_type", 3);
                intent.putExtra("success", true);
                fragment.app.sendBroadcast(intent);
            } else {
                intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
                intent.putExtra("ui_type", 3);
                intent.putExtra("success", false);
                fragment.app.sendBroadcast(intent);
            }


        } catch (JSONException e) {
            Intent intent = new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
            intent.putExtra("ui_type", 3);
            intent.putExtra("success", false);
            fragment.app.sendBroadcast(intent);
            e.printStackTrace();
            Log.d(BusinessInfoFragment.getLogTag(), e.getMessage());
        }
    }
}
