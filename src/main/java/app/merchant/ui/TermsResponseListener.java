/*
 * Takes the terms-and-conditions text from the response's "data" field and broadcasts it to the
 * view-update receiver under the TermsCond extra.
 */
package app.merchant.ui;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import app.common.AppUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsResponseListener implements Response.Listener<String> {
    public final SignUpQuestionFragment owner;

    public TermsResponseListener(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String jsonString) {
        // Runs first so the progress indicator closes even when the body cannot be parsed.
        owner.dismissProgress();
        AppUtils.logDebug(SignUpQuestionFragment.tag, jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing "data" key throws JSONException, so no broadcast is sent.
            String text = jsonObject.getString("data");
            Intent intent = new Intent("af.hesab.app.merchant.updateViewsReceiver");
            intent.putExtra("TermsCond", text);
            MyApp.getAppInstance().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
