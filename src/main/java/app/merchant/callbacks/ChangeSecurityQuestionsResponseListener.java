/*
 * Parses the security-question list from the server into the activity's questions field, then
 * broadcasts a loading-finished event. The loading flag is cleared before parsing, and the
 * all-loaded flag is set only when parsing succeeds. A receiver of the broadcast therefore has to
 * check isAllQuestionsLoaded to tell success from a parse failure.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSecurityQuestionsResponseListener implements com.android.volley.Response.Listener<String> {

    public final ChangeSecurityQuestionActivity activity;

    public ChangeSecurityQuestionsResponseListener(ChangeSecurityQuestionActivity changeSecurityQuestionActivity) {
        this.activity = changeSecurityQuestionActivity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(ChangeSecurityQuestionActivity.getTag(), response);
        this.activity.isLoadingQuestions = false;
        try {
            this.activity.questions = MerchantJsonParser.parseSecurityQuestions(new JSONObject(response));
            this.activity.isAllQuestionsLoaded = true;
            AppUtils.logDebug(ChangeSecurityQuestionActivity.getTag(), this.activity.questions.size() + " securityQuestions");
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(ChangeSecurityQuestionActivity.getTag(), e.getMessage());
        }
        // The broadcast is sent on both paths, so the screen is notified even when the JSON could
        // not be parsed.
        Intent intent = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
