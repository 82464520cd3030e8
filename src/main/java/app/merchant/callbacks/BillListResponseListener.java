/*
 * Handles the server reply to a bill-list request from BillPaymentActivity and writes results
 * straight into that activity's public fields. It hides the progress dialog and clears the loading
 * flag before parsing anything. A logout reply signs the user out and restarts at the welcome
 * screen. A success reply decrypts the billList string, parses it into bills and broadcasts a view
 * update; any other reply shows the optional message and still broadcasts. Malformed JSON is only
 * logged, leaving the panel flag unset and no broadcast sent.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListResponseListener implements com.android.volley.Response.Listener<String> {

    public final BillPaymentActivity billPaymentActivity;

    public BillListResponseListener(BillPaymentActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void onResponse(String response) {
        billPaymentActivity.hideProgressDialog();
        AppUtils.logDebug(BillPaymentActivity.TAG, response);
        billPaymentActivity.isLoading = false;
        try {
            JSONObject jObj = new JSONObject(response);
            // Logout happens when the key is absent as well as when it is true, so a reply must
            // carry "logout": false to reach the bill handling.
            if (!jObj.has("logout") || jObj.getBoolean("logout")) {
                billPaymentActivity.app.logout(BillPaymentActivity.TAG);
                Intent intent = new Intent(billPaymentActivity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                billPaymentActivity.startActivity(intent);
                billPaymentActivity.finish();
            } else {
                if (jObj.has("success") && jObj.getBoolean("success")) {
                    // Clearing before addAll replaces the old list rather than appending; if the
                    // decrypted text is not a JSON array, the exception fires after the clear and
                    // the list stays empty.
                    billPaymentActivity.bills.clear();
                    String blist = jObj.getString("billList");
                    String AfterDec = billPaymentActivity.app.decryptWithDerivedKey(blist);
                    AppUtils.logDebug(BillPaymentActivity.TAG, "AfterDec:: " + AfterDec);
                    JSONArray blistArr = new JSONArray(AfterDec);
                    billPaymentActivity.bills.addAll(MerchantJsonParser.parseBrishnaBills(blistArr));
                    Log.d(BillPaymentActivity.TAG, "brishnaBillArrayList Size : " + billPaymentActivity.bills.size());
                    billPaymentActivity.isBillPanelShown = true;
                    billPaymentActivity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBrishnaBillReceiver"));

                } else {
                    if (jObj.has("message")) {
                        String msg = jObj.getString("message");
                        Toast.makeText(billPaymentActivity.app, msg, Toast.LENGTH_LONG).show();
                    }
                    billPaymentActivity.isBillPanelShown = true;
                    billPaymentActivity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBrishnaBillReceiver"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BillPaymentActivity.TAG, e.getMessage());
        }
    }

}
