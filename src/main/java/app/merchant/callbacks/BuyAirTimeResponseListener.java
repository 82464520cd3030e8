/*
 * Handles the server's reply to an air time purchase. It first ends the waiting state and hides
 * the progress dialog, then parses the JSON. A false logout with a true success flags the session,
 * shows an optional success dialog, clears the inputs and broadcasts that the accounts changed. A
 * false logout without success toasts the server message. A missing or true logout signs the user
 * out and restarts at the welcome page. Malformed JSON is only logged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.BuyAirTimeActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import app.common.AppUtils;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyAirTimeResponseListener implements com.android.volley.Response.Listener<String> {

    public final BuyAirTimeActivity activity;

    public BuyAirTimeResponseListener(BuyAirTimeActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        // Cleared before parsing, so the screen leaves its waiting state even when the reply is
        // not valid JSON.
        BuyAirTimeActivity.setWaitingForAccounts(activity, false);
        BuyAirTimeActivity.hideProgressDialog(activity);
        AppUtils.logDebug(BuyAirTimeActivity.getTag(), response);
        try {
            JSONObject result = new JSONObject(response);
            // A reply with no logout key counts as logged out and takes the else branch.
            if(result.has("logout") && !result.getBoolean("logout")) {

                if (result.has("success") && result.getBoolean("success")) {
                    BuyAirTimeActivity.getUserSession(activity).setBankChangeSendMoney(true);

                    if (result.has("message")) {

                        //show dialog
                        String message = result.getString("message");
                        String[] data = message.split(",");

                        // Only the first two comma-separated parts are shown, on two lines. For
                        // example, "Done,Balance 50,Ref 7" shows "Done" above "Balance 50" and
                        // drops the rest; a message without commas is shown unchanged.
                        String message1 = data.length > 1 ? data[0] + " \n" + data[1] : message;
                        cn.pedant.SweetAlert.SweetAlertDialog dialog = new cn.pedant.SweetAlert.SweetAlertDialog(activity, 2);
                        dialog.setTitleText(activity.getString(R.string.success_msg));
                        dialog.setContentText(message1);
                        // Not cancelable, so the user must press the confirm button. That button
                        // is looked up after show, once the dialog's views exist, and then
                        // recolored.
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.findViewById(R.id.confirm_button)
                                .setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.colorPrimary));
                    }
                    BuyAirTimeActivity.clearInputs(activity);
                    activity.sendAccountsChangedBroadcast();
                } else if (result.has("message")) {
                    Toast.makeText(BuyAirTimeActivity.getApp(activity), result.getString("message"), Toast.LENGTH_LONG).show();
                }
            }else{
                BuyAirTimeActivity.getApp(activity).logout(BuyAirTimeActivity.getTag());
                Intent intent = new Intent(BuyAirTimeActivity.getApp(activity), WelcomePageActivity.class);
                // Clearing the task removes every existing screen, so back cannot return into the
                // signed-out session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BuyAirTimeActivity.getTag(), e.getMessage());
        }
    }
}
