/*
 * Fills the swipe screen's tax and receivable fields from an encrypted reply. The progress dialog
 * is hidden first. The session is kept only when "logout" is present and false. A true "success"
 * then leads to decrypting "data" with the derived key and reading "tax" and "receivedAmount". If
 * "logout" is missing or true, the user is signed out and the welcome page opens as a new task.
 * Parse errors are logged and leave the fields unchanged.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SwipeWithCardActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.database.SQLException;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeWithCardReceivableAmountResponseListener implements Listener<String> {

    public final SwipeWithCardActivity activity;

    public SwipeWithCardReceivableAmountResponseListener(SwipeWithCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        SwipeWithCardActivity.dismissProgress(activity);
        AppUtils.logDebug("Receive", response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            // A reply without a "logout" field takes the else branch, the same as a true "logout".
            if (jsonObj.has("logout") && !jsonObj.getBoolean("logout")) {
                SwipeWithCardActivity.dismissProgress(activity);
                if (jsonObj.has("success") && jsonObj.getBoolean("success")) {

                    String data;
                    data = jsonObj.getString("data");
                    AppUtils.logDebug(SwipeWithCardActivity.getLogTag(), "data:: " + data);
                    String myData = activity.app.decryptWithDerivedKey(data);
                    AppUtils.logDebug(SwipeWithCardActivity.getLogTag(), "AfterDec:: " + myData);
                    JSONObject aStoreObj = new JSONObject(myData);

                    // Both keys must be present, or neither view changes. For example, tax 10 and
                    // receivedAmount 500 show "10  %" and "AFN 500".
                    if (aStoreObj.has("tax") && aStoreObj.has("receivedAmount")) {
                        SwipeWithCardActivity.getTaxView(activity).setText(aStoreObj.get("tax") + "  %");
                        SwipeWithCardActivity.getReceivableView(activity).setText("AFN " + aStoreObj.get("receivedAmount"));
                    }
                }
            } else {
                activity.app.logout(SwipeWithCardActivity.getLogTag());
                Intent mStartActivity = new Intent(activity.app, WelcomePageActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return
                // to the signed-in screens.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.finish();
                activity.startActivity(mStartActivity);
            }
        } catch (JSONException | SQLException e) {
            AppUtils.logDebug(SwipeWithCardActivity.getLogTag(), e.getMessage());
            e.printStackTrace();
            SwipeWithCardActivity.dismissProgress(activity);
        }
    }
}
