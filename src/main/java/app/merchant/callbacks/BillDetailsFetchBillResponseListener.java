/*
 * Handles the bill fetch reply of the bill details screen: {logout, success, message, billDetail}.
 * While the session holds, a successful reply's billDetail is decrypted with the app's derived
 * key, and its amount and billId are stored on the activity; a failed reply shows its message in
 * the error view. Either way the details flag is set and an update broadcast asks the screen to
 * redraw. A missing or true logout ends the session and restarts at the welcome page.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.view.View;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailsFetchBillResponseListener implements Listener<String> {

    public final BillDetailsActivity activity;

    public BillDetailsFetchBillResponseListener(BillDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(BillDetailsActivity.TAG, response);
        // Cleared before parsing, so loading ends on every outcome, including a parse failure.
        BillDetailsActivity.setLoading(activity, false);
        try {
            JSONObject resObj = new JSONObject(response);
            if (resObj.has("logout") && !resObj.getBoolean("logout")) {
                if (resObj.has("success") && resObj.getBoolean("success")) {
                    String data = resObj.getString("billDetail");
                    // billDetail is ciphertext and only the decrypted text is parsed as JSON; a
                    // missing amount or billId throws into the catch, which skips both the details
                    // flag and the redraw.
                    String myData = BillDetailsActivity.getApp(activity).decryptWithDerivedKey(data);
                    AppUtils.logDebug(BillDetailsActivity.TAG, "AfterDec:: " + myData);
                    JSONObject aBillObj = new JSONObject(myData);
                    BillDetailsActivity.setAmount(activity, aBillObj.getString("amount"));
                    BillDetailsActivity.setBillId(activity, aBillObj.getString("billId"));
                } else {
                    if (resObj.has("message"))
                    {
                        BillDetailsActivity.getErrorMessageView(activity).setText(resObj.getString("message") + "");
                        BillDetailsActivity.getErrorMessageView(activity).setVisibility(View.VISIBLE);
                    }
                }
                // Set for success and failure alike, so the redraw leaves the loading state; on
                // failure the error view carries the message.
                BillDetailsActivity.setHasDetails(activity, true);
                activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBillDetailReceiver"));
            } else {
                BillDetailsActivity.getApp(activity).logout(BillDetailsActivity.TAG);
                Intent mStartActivity = new Intent(BillDetailsActivity.getApp(activity), WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK drops the back stack, so back cannot return to the
                // signed-out screens.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(mStartActivity);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(BillDetailsActivity.TAG, e.getMessage());
        }
    }
}
