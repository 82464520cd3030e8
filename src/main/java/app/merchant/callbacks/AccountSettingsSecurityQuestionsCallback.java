/*
 * Receives the security question list reply for AccountSettingsActivity. It clears the activity's
 * loadingQuestions flag, stores the parsed questions and marks them loaded, then broadcasts
 * CheckSecurityQuestionLoading so a receiver registered for that action can react.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AccountSettingsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the security question list for the change-password screen.
 */
public class AccountSettingsSecurityQuestionsCallback implements Response.Listener<String> {
    public final AccountSettingsActivity activity;

    public AccountSettingsSecurityQuestionsCallback(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(AccountSettingsActivity.getTag(), response);
        // Cleared before parsing, so the flag drops even when the reply is not valid JSON.
        activity.loadingQuestions = false;
        try {
            activity.securityQuestions = MerchantJsonParser.parseSecurityQuestions(new JSONObject(response));
            // Set only after parsing succeeds; on a JSONException the previous securityQuestions
            // and allQuestionsLoaded values stay as they were.
            activity.allQuestionsLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(AccountSettingsActivity.getTag(), e.getMessage());
        }
        // Sent on success and on parse failure alike, so the receiver hears the load has ended.
        MyApp.getAppInstance().sendBroadcast(new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading"));
    }
}
