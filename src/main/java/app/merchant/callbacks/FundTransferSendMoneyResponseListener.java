/*
 * Handles the send-money reply of the fund transfer screen. The loading flag and progress dialog
 * are cleared first, then the JSON decides what happens. With a live session and success, the bank
 * change is marked in the session, a success dialog shows the first part of the message and the
 * inputs are cleared. With a live session but no success, the message is shown as a toast. A
 * missing or true "logout" ends the session, and a parse error is only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.FundTransferActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FundTransferSendMoneyResponseListener implements com.android.volley.Response.Listener<String> {
    public final FundTransferActivity activity;

    public FundTransferSendMoneyResponseListener(FundTransferActivity fundTransferActivity) {
        this.activity = fundTransferActivity;
    }

    @Override
    public void onResponse(String response) {
        this.activity.loadingAccounts = false;
        this.activity.dismissProgress();
        AppUtils.logDebug(FundTransferActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only an explicit "logout": false counts as a live session; a reply without the key
            // takes the logout branch.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    this.activity.session.setBankChangeSendMoney(true);
                    if (jsonObject.has("message")) {
                        // Keeps only the text before the first comma, so "Sent 500, ref 42"
                        // becomes "Sent 500 \n".
                        String str = jsonObject.getString("message").split(",")[0] + " \n";
                        cn.pedant.SweetAlert.SweetAlertDialog dialog = new cn.pedant.SweetAlert.SweetAlertDialog(this.activity, 2);
                        dialog.setTitleText(this.activity.getString(R.string.success_msg));
                        dialog.setContentText(str);
                        dialog.setCancelable(false);
                        dialog.show();
                        // The confirm button is looked up after show(), because a dialog builds
                        // its views when it is first shown.
                        dialog.findViewById(R.id.confirm_button).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this.activity, R.color.colorPrimary));
                    }
                    this.activity.clearInputs();
                } else if (jsonObject.has("message")) {
                    Toast.makeText(this.activity.app, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                // The welcome screen starts in a new task that clears the back stack, and this
                // activity then finishes.
                this.activity.app.logout(FundTransferActivity.TAG);
                Intent intent = new Intent(this.activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(FundTransferActivity.TAG, e.getMessage());
        }
    }
}
