/*
 * Receives the security-question list, stores it in the sign-up fragment and broadcasts a
 * loading-check action so the screen can react; the broadcast goes out even if the JSON cannot be
 * parsed.
 */
package app.merchant.ui;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityQuestionListener implements Response.Listener<String> {
    public final SignUpQuestionFragment owner;

    public SecurityQuestionListener(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String json) {
        AppUtils.logDebug(SignUpQuestionFragment.tag, json);
        // Cleared before parsing, so loading ends on both the success and the parse-failure path.
        owner.loadingQuestions = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            owner.securityQuestions = MerchantJsonParser.parseSecurityQuestions(jsonObject);
            // Set only after parsing succeeds, letting a receiver tell a loaded list from a failed
            // one.
            owner.allQuestionsLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(SignUpQuestionFragment.tag, e.getMessage());
        }
        Intent intent = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
