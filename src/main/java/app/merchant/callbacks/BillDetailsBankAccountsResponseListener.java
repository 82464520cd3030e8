/*
 * Handles the bank accounts reply and reaches BillDetailsActivity state only through its static
 * accessors. Loading and progress are released before parsing. A logout reply starts the welcome
 * page in a fresh task. A good reply replaces the account list before the loaded flag is set.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response.Listener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the bank accounts reply of the bill details screen. The encrypted "accounts" field
 * becomes the screen's account list. A missing or true "logout" ends the session.
 */
public class BillDetailsBankAccountsResponseListener implements Listener<String> {

    public final BillDetailsActivity activity;

    public BillDetailsBankAccountsResponseListener(BillDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Cleared first, so a malformed reply still lets the next request go out.
        BillDetailsActivity.setBanksLoading(activity, false);
        BillDetailsActivity.dismissProgressDialog(activity);
        AppUtils.logDebug(BillDetailsActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Checked before any decryption, so a logged-out reply never touches the accounts
            // field.
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                BillDetailsActivity.getApp(activity).logout(BillDetailsActivity.TAG);
                Intent intent = new Intent(BillDetailsActivity.getApp(activity), WelcomePageActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the back stack, so back does not return
                // to the bill screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            // A missing accounts field, or decrypted text that is not a JSON array, throws into
            // the catch and leaves the previous list and loaded flag unchanged.
            String accounts = BillDetailsActivity.getApp(activity).decryptWithDerivedKey(jsonObject.getString("accounts"));
            AppUtils.logDebug(BillDetailsActivity.TAG, "AfterDec:: " + accounts);
            BillDetailsActivity.setBankAccounts(activity, MerchantJsonParser.parseBankAccounts(new JSONArray(accounts)));
            // Set only after the parsed list has been stored.
            BillDetailsActivity.setBanksLoaded(activity, true);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BillDetailsActivity.TAG, e.getMessage());
        }
    }
}
