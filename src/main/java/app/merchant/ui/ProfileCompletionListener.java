/*
 * Handles the server's answer on whether the merchant account is linked: records the result in the
 * activities fragment and the user session, then asks for a profile-completion check by broadcast
 * while the fragment is attached to an activity.
 */
package app.merchant.ui;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCompletionListener implements Response.Listener<String> {
    public final ActivitiesFragment owner;

    public ProfileCompletionListener(ActivitiesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String jsonString) {
        try {
            AppUtils.logDebug(ActivitiesFragment.TAG, jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Set only after the body parses, so an unparseable response leaves it unchanged.
            owner.dataLoaded = true;
            if (jsonObject.has("success")) {
                // A body without "success" keeps the previous value in both the fragment and the
                // session.
                owner.hasSalesData = jsonObject.getBoolean("success");
                owner.userSession.setMerchantAccountLinked(owner.hasSalesData);
            }
            owner.loading = true;
            Intent intent = new Intent("af.hesab.app.merchant.requestCheckProfileCompletion");
            if (owner.getActivity() != null) {
                MyApp.getAppInstance().sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(ActivitiesFragment.TAG, e.getMessage());
        }
    }
}
