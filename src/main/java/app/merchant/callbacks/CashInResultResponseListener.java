/*
 * Handles the server reply to a cash-in submission. A reply that is not logout=false logs the user
 * out and returns to the welcome page. Otherwise a success shows a non-cancelable success dialog
 * and clears the form, and a failure toasts the server message. JSON errors are only logged,
 * leaving the screen as it was apart from the hidden progress dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.CashInByMerchantActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import app.common.AppUtils;
import com.android.volley.Response;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CashInResultResponseListener implements Response.Listener<String> {
    private final CashInByMerchantActivity activity;

    public CashInResultResponseListener(CashInByMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.isLoadingAccounts = false;
        activity.hideProgressDialog();
        AppUtils.logDebug(CashInByMerchantActivity.TAG, response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only an explicit logout=false continues; a missing key is handled like logout=true.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // Set before any dialog, so the session flag is stored even when the reply has
                    // no message.
                    activity.userSession.setBankChangeSendMoney(true);
                    if (jsonObject.has("message")) {
                        String fromJson = jsonObject.getString("message");
                        String[] split = fromJson.split(",");
                        // Only the first two comma-separated parts are kept, one per line:
                        // "Done,Ref 12,OK" shows "Done " and "Ref 12" on two lines and drops "OK";
                        // a message with no comma is shown unchanged.
                        String displayMessage = split.length > 1 ? split[0] + " \n" + split[1] : fromJson;
                        // Type 2 is the library's success alert style.
                        SweetAlertDialog dialog = new SweetAlertDialog(activity, 2);
                        dialog.setTitleText(activity.getString(R.string.success_msg));
                        dialog.setContentText(displayMessage);
                        dialog.setCancelable(false);
                        dialog.show();
                        // The confirm button can only be found after show() has built the dialog's
                        // views, so its colour is set afterwards.
                        View buttonView = dialog.findViewById(R.id.confirm_button);
                        buttonView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    }
                    // Inputs are cleared on every success, even when no message dialog is shown.
                    activity.clearInputs();
                } else if (jsonObject.has("message")) {
                    Toast.makeText(activity.app, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached when logout is missing or true, whatever the success value.
                activity.app.logout(CashInByMerchantActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(CashInByMerchantActivity.TAG, e.getMessage());
        }
    }
}
