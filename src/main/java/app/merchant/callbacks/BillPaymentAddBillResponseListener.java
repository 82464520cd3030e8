/*
 * Handles the add-bill reply of the bill payment screen: {logout, success, message, billDetail}.
 * The logout case is tested first, and a missing or true logout ends the session. On success the
 * message is shown, the panel is marked shown and loading done, and add-bill mode is toggled off.
 * A redraw is then broadcast and the bill list reloaded, after which billDetail is decrypted and
 * the inputs are cleared. Any other reply only shows its message.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentAddBillResponseListener implements com.android.volley.Response.Listener<String> {
    public final BillPaymentActivity activity;

    public BillPaymentAddBillResponseListener(BillPaymentActivity billPaymentActivity) {
        this.activity = billPaymentActivity;
    }

    @Override
    public void onResponse(String response) {
        this.activity.hideProgressDialog();
        AppUtils.logDebug(BillPaymentActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("logout") || jsonObject.getBoolean("logout")) {
                this.activity.app.logout(BillPaymentActivity.TAG);
                Intent intent = new Intent(this.activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                Toast.makeText(this.activity.app, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                // The flags are set before the broadcast below, so the redraw sees the panel shown
                // and loading finished.
                this.activity.isBillPanelShown = true;
                this.activity.isLoading = false;
                this.activity.toggleAddBillMode();
                this.activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBrishnaBillReceiver"));
                this.activity.loadBills();
                String encryptedBillDetail = jsonObject.getString("billDetail");
                String decrypted = this.activity.app.decryptWithDerivedKey(encryptedBillDetail);
                AppUtils.logDebug(BillPaymentActivity.TAG, "AfterDec:: " + decrypted);
                // The parsed object is not kept. Malformed decrypted text throws into the catch
                // after the list reload has started, and the inputs then stay filled.
                new JSONObject(decrypted);
                AppUtils.logDebug(BillPaymentActivity.TAG, "brishnaBillArrayList:: " + this.activity.bills.size());
                this.activity.clearInputs();
            } else {
                Toast.makeText(this.activity.app, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BillPaymentActivity.TAG, e.getMessage());
        }
    }
}
