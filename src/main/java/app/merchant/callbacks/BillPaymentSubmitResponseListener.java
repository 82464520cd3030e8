/*
 * Handles the submit reply of the all-type bill payment screen: {logout, success, message}. The
 * waiting flag and progress dialog are cleared before parsing, so they end on every outcome. On
 * success the session is flagged for a bank change, the form layout gives way to the success
 * layout showing the reply message, the keyboard is hidden and the inputs are cleared. A failure
 * shows its message if one is present, and a missing or true logout ends the session.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentAllTypeActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AppUtils;

public class BillPaymentSubmitResponseListener implements com.android.volley.Response.Listener<String> {
    public final BillPaymentAllTypeActivity billPaymentActivity;

    public BillPaymentSubmitResponseListener(BillPaymentAllTypeActivity billPaymentActivity) {
        this.billPaymentActivity = billPaymentActivity;
    }

    @Override
    public void onResponse(String response) {
        BillPaymentAllTypeActivity.setWaitingForAccounts(billPaymentActivity, false);
        BillPaymentAllTypeActivity.hideProgressDialog(billPaymentActivity);
        AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    BillPaymentAllTypeActivity.getUserSession(billPaymentActivity).setBankChangeSendMoney(true);
                    // GONE rather than INVISIBLE frees the form's space for the success layout
                    // shown below.
                    BillPaymentAllTypeActivity.getFirstLayout(billPaymentActivity).setVisibility(View.GONE);
                    BillPaymentAllTypeActivity.getSuccessText(billPaymentActivity).setText((""
                            + jsonObject.getString("message")));
                    BillPaymentAllTypeActivity.getSecondLayout(billPaymentActivity).setVisibility(View.VISIBLE);
                    AppUtils.hideKeyboard(billPaymentActivity);
                    BillPaymentAllTypeActivity.clearInputs(billPaymentActivity);
                } else if (jsonObject.has("message")) {
                    Toast.makeText(BillPaymentAllTypeActivity.getApp(billPaymentActivity),
                            jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                BillPaymentAllTypeActivity.getApp(billPaymentActivity).logout(BillPaymentAllTypeActivity.getTag());
                Intent intent = new Intent(BillPaymentAllTypeActivity.getApp(billPaymentActivity), WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK makes the welcome page the root of a fresh task, so
                // back cannot reach the signed-out screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                billPaymentActivity.startActivity(intent);
                billPaymentActivity.finish();
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the user gets no feedback for them.
            e.printStackTrace();
            AppUtils.logDebug(BillPaymentAllTypeActivity.getTag(), e.getMessage());
        }
    }
}
