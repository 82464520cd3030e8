/*
 * Runs on the reply to the bank accounts request. The progress dialog and the waiting flag are
 * reset first. The reply is then either decrypted into the account list or treated as a logout,
 * and a final broadcast tells the screen's UI receiver that the request ended.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bank accounts reply of {@link BasketActivity}: {logout, accounts} with accounts an encrypted
 * JSON array. An empty list asks the merchant to link an account first.
 */
public class BasketResponseCallback implements com.android.volley.Response.Listener<String> {
    public final BasketActivity activity;

    public BasketResponseCallback(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.dismissProgress();
        // Reset before parsing, so the broadcast at the end, which is also sent after a JSON
        // error, lets BasketUiReceiver enable the checkout button again.
        activity.waitingForAccounts = false;
        AppUtils.logDebug(BasketActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or true "logout" logs the user out.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                // Decrypted with the app's derived key; if the text is not a JSON array, the catch
                // skips loading and accountsLoaded stays as it was.
                String accounts = activity.app.decryptWithDerivedKey(jsonObject.getString("accounts"));
                AppUtils.logDebug(BasketActivity.TAG, "AfterDec:: " + accounts);
                activity.bankAccounts = MerchantJsonParser.parseBankAccounts(new JSONArray(accounts));
                // Set even for an empty list, which then opens the add-bank dialog and shows a
                // toast.
                activity.accountsLoaded = true;
                if (activity.bankAccounts.isEmpty()) {
                    activity.showAddBankDialog();
                    Toast.makeText(activity, R.string.please_link_your_merchant_account, Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.app.logout(BasketActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                // Returning skips the final broadcast, since the screen is finishing.
                return;
            }
        } catch (JSONException e) {
            AppUtils.logDebug(BasketActivity.TAG, e.getMessage());
            e.printStackTrace();
        }
        // Reached after a successful load and after a JSON error alike.
        activity.sendBroadcast(new Intent("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"));
    }
}
