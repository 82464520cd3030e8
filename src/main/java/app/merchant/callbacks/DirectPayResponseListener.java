/*
 * Handles the Volley bank-account reply for DirectPayActivity. Every reply first clears the
 * requesting flag and hides progress. If the JSON explicitly reports logout=false, the encrypted
 * accounts field is decrypted with the app's derived key and parsed as a JSON array into bank
 * accounts. Those accounts are stored on the activity and marked loaded. Any other logout state
 * ends the session and restarts at the welcome screen, and parse errors show a loading-error
 * toast.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.DirectPayActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response.Listener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the response listener for {@link DirectPayActivity}
 */
public class DirectPayResponseListener implements Listener<String> {
    public final DirectPayActivity activity;

    public DirectPayResponseListener(DirectPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so the state resets even when the body turns out to be invalid.
        DirectPayActivity.setRequesting(activity, false);
        DirectPayActivity.hideProgressDialog(activity);

        AppUtils.logDebug(DirectPayActivity.getTag(), response);
        try {
            JSONObject object = new JSONObject(response);
            // Both a missing logout key and logout=true take the logout branch.
            if (object.has("logout") && !object.getBoolean("logout")) {
                String infoString = object.getString("accounts");
                AppUtils.logDebug(DirectPayActivity.getTag(), "accounts:: " + infoString);

                String res = DirectPayActivity.getApp(activity).decryptWithDerivedKey(infoString);
                AppUtils.logDebug(DirectPayActivity.getTag(), "AfterDec:: " + res);

                JSONArray jsonArray = new JSONArray(res);
                DirectPayActivity.setBankAccounts(activity, MerchantJsonParser.parseBankAccounts(jsonArray));
                Log.d(DirectPayActivity.getTag(), "Size: " + DirectPayActivity.getBankAccounts(activity).size());
                // Set only after the list is stored, so a parse or decryption failure above leaves
                // the flag unchanged.
                DirectPayActivity.setBankAccountsLoaded(activity, true);
            } else {
                DirectPayActivity.getApp(activity).logout(DirectPayActivity.getTag());
                Intent intent = new Intent(DirectPayActivity.getApp(activity), WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                // finish comes after startActivity here; the clear-task flag already removes the
                // old stack.
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(DirectPayActivity.getTag(), e.getMessage());
            Toast.makeText(activity, R.string.error_while_loading, Toast.LENGTH_LONG).show();
        }
    }
}
