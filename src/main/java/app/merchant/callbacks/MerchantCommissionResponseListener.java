/*
 * Fills the commission screen from the server's reply. A reply with "logout" false and "success"
 * true carries an encrypted "commissions" string. That string is decrypted with the application's
 * derived key, parsed as a JSON array, turned into commission objects by MerchantJsonParser and
 * stored on the activity, and then the adapter is told to redraw. Any reply without logout false
 * logs the user out and restarts at the welcome screen. Progress is hidden and isLoading is
 * cleared before parsing, on every path.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MerchantCommissionActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.util.Log;

import app.common.AppUtils;

import app.json.MerchantJsonParser;

import com.android.volley.Response.Listener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantCommissionResponseListener implements Listener<String> {

    public final MerchantCommissionActivity activity;

    public MerchantCommissionResponseListener(MerchantCommissionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(MerchantCommissionActivity.getTag(), "Commission : " + response);
        MerchantCommissionActivity.triggerHideProgress(activity);
        activity.isLoading = false;
        try {
            JSONObject resObj = new JSONObject(response);
            // A reply with logout false but without success true does nothing more: isLoaded is
            // unchanged and no update broadcast is sent.
            if (resObj.has("logout") && !resObj.getBoolean("logout")) {
                if (resObj.has("success") && resObj.getBoolean("success")) {
                    String data = resObj.getString("commissions");
                    String myData = activity.app.decryptWithDerivedKey(data);
                    AppUtils.logDebug(MerchantCommissionActivity.getTag(), "AfterDec:: " + myData);
                    JSONArray aStoresArray = new JSONArray(myData);
                    MerchantCommissionActivity.setCommissions(activity, MerchantJsonParser.parseCommissions(aStoresArray));
                    // The new list is stored before notifyDataSetChanged, so the redraw happens
                    // only once the new list is in place.
                    MerchantCommissionActivity.getAdapter(activity).notifyDataSetChanged();
                    Log.d(MerchantCommissionActivity.getTag(), " size: " + MerchantCommissionActivity.getCommissions(activity).size());
                    // isLoaded is set only after a full successful parse, and the update broadcast
                    // is sent after it.
                    activity.isLoaded = true;
                    MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
                }
            } else {
                activity.app.logout(MerchantCommissionActivity.getTag());
                activity.finish();
                Intent mStartActivity = new Intent(activity.app, WelcomePageActivity.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(mStartActivity);
            }
        } catch (JSONException e) {
            // Also reached when the decrypted text is not a JSON array. The update broadcast is
            // still sent, as in the error listener, but isLoaded keeps its earlier value.
            AppUtils.logDebug(MerchantCommissionActivity.getTag(), e.getMessage());
            e.printStackTrace();
            MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsActivitiesReceiver"));
        }
    }
}
