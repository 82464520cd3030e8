/*
 * Handles the server reply to a bill payment submitted from BillPaymentActivity. After hiding the
 * progress dialog it parses the reply: a logout reply signs out and returns to the welcome screen.
 * Otherwise the message is toasted, and only on success is the bill list reloaded through
 * loadBills.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentResponseListener implements com.android.volley.Response.Listener<String> {
    public final BillPaymentActivity billPaymentActivity;

    public BillPaymentResponseListener(BillPaymentActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void onResponse(String response) {
        billPaymentActivity.hideProgressDialog();
        AppUtils.logDebug(BillPaymentActivity.TAG, response);
        try {
            JSONObject jObj = new JSONObject(response);
            // Same rule as the bill-list reply: a missing logout key counts as a logout.
            if (!jObj.has("logout") || jObj.getBoolean("logout")) {
                billPaymentActivity.app.logout(BillPaymentActivity.TAG);
                Intent intent = new Intent(billPaymentActivity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                billPaymentActivity.startActivity(intent);
                billPaymentActivity.finish();
            } else {
                if (jObj.has("success") && jObj.getBoolean("success")) {
                    String msg = jObj.getString("message");
                    Toast.makeText(billPaymentActivity.app, "" + msg, Toast.LENGTH_LONG).show();
                    billPaymentActivity.loadBills();
                } else {
                    // The message key is required on this path; a failure reply without it throws
                    // JSONException, so the user sees nothing and only a log line is written.
                    String msg = jObj.getString("message");
                    Toast.makeText(billPaymentActivity.app, "" + msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BillPaymentActivity.TAG, e.getMessage());
        }
    }
}
