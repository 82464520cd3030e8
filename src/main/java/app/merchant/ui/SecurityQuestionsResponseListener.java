package app.merchant.ui;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;
import app.json.MerchantJsonParser;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the security questions fetched for the password-reset step and announces that loading has
 * finished.
 */
public class SecurityQuestionsResponseListener implements Response.Listener<String> {
    public final SecurityQuestionFragment fragment;

    public SecurityQuestionsResponseListener(SecurityQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String json) {
        AppUtils.logDebug(SecurityQuestionFragment.getLogTag(), json);
        fragment.isLoadingQuestions = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            fragment.securityQuestions = MerchantJsonParser.parseSecurityQuestions(jsonObject);
            fragment.isAllQuestionsLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(SecurityQuestionFragment.getLogTag(), e.getMessage());
        }
        // SecurityQuestionLoadReceiver dismisses the progress and fills the spinner, or offers a
        // reload.
        Intent intent = new Intent("af.hesab.app.merchant.CheckSecurityQuestionLoading");
        MyApp.getAppInstance().sendBroadcast(intent);
    }
}
