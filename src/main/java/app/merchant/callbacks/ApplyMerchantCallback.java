/*
 * Handles the Retrofit reply to a merchant application request from ApplyMerchantActivity. A
 * failure hides the progress indicator, and only a timeout also shows a toast. A readable body is
 * parsed as JSON. A logout flag, or no flag at all, logs the user out and restarts at the welcome
 * screen. Success decrypts the info payload with the app's derived key, stores the merchant id,
 * activation state and signup process value in the session, and moves the pager one page on. A
 * missing body falls back to the error body's message, and malformed JSON only hides progress and
 * logs.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ApplyMerchantActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.common.AppUtils;
import app.common.MessageModel;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the callback for applying merchant
 * requests and responses
 */
public class ApplyMerchantCallback implements retrofit2.Callback<String> {

    /**
     * Owning screen; these callbacks read and change its app, session and pager fields directly.
     */
    public final ApplyMerchantActivity activity;

    public ApplyMerchantCallback(ApplyMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        // Progress is hidden first so the screen is not left blocked, whatever the failure was.
        ApplyMerchantActivity.hideProgress(activity);
        t.printStackTrace();
        AppUtils.logDebug(ApplyMerchantActivity.getTag(), t.getMessage() + "");
        // Only timeouts give the user feedback; every other failure is just logged.
        if (t instanceof SocketTimeoutException) {
            Toast.makeText(activity.app, R.string.internet_problem_time_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        try {
            AppUtils.logDebug(ApplyMerchantActivity.getTag(), response.body() + "");
            if (response.body() != null) {
                // getString throws JSONException when message or info is absent, which jumps to
                // the catch block at the end that hides progress.
                JSONObject object = new JSONObject(response.body() + "");
                String message = object.getString("message");
                String info = object.getString("info");

                // The session ends unless the body explicitly carries logout=false, so a reply
                // without the key also counts as a logout. The new-task and clear-task flags drop
                // the back stack, so the user cannot return here.
                if (!object.has("logout") || object.getBoolean("logout")) {
                    ApplyMerchantActivity.hideProgress(activity);
                    activity.app.logout(ApplyMerchantActivity.getTag());
                    activity.finish();
                    Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else {
                    if (object.has("success") && object.getBoolean("success")) {

                        // The info field arrives encrypted and must be decrypted with the app's
                        // derived key before it can be parsed as JSON.
                        String res = activity.app.decryptWithDerivedKey(info);
                        AppUtils.logDebug(ApplyMerchantActivity.getTag(), "AfterDec:: " + res);
                        ApplyMerchantActivity.hideProgress(activity);
                        JSONObject InfoObject = new JSONObject(res);
                        int merchantId = InfoObject.getInt("merchantId");
                        int currentStatus = InfoObject.getInt("activate");
                        // A merchantId of 0 or below stores nothing and leaves the pager where it
                        // is, although progress has already been hidden.
                        if (merchantId > 0) {
                            activity.session.setMerchantId(merchantId);
                            activity.session.setMerchantActive(currentStatus);
                            // Signup process value 1 is recorded before the pager advances, for
                            // example from page 0 to page 1.
                            activity.session.setMerchantSignupProcess(1);
                            activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
                        }
                    } else if (object.has("success") && !object.getBoolean("success")) {
                        ApplyMerchantActivity.hideProgress(activity);
                        // Only response code 12 shows the server message to the user; any other
                        // failure code just hides progress.
                        int responsecode = object.getInt("responseCode");
                        if (responsecode == 12) {
                            String message1 = object.getString("message");
                            Toast.makeText(activity.app, message1, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } else {
                ApplyMerchantActivity.hideProgress(activity);
                // No body: show the message of the error body
                try {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    MessageModel mc = new MessageModel();
                    try {
                        // string() reads the error body once; an IOException there is swallowed
                        // and shows no toast. Any other exception, such as Gson failing to parse,
                        // falls to the outer catch and is only logged.
                        mc = gson.fromJson(response.errorBody().string(), MessageModel.class);
                        Toast.makeText(activity.getApplicationContext(), mc.getMessage(), Toast.LENGTH_LONG).show();
                        Log.d(ApplyMerchantActivity.getTag(), "Error: " + mc.getMessage());
                    } catch (IOException e1) {
                        // error body could not be read
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.logDebug(ApplyMerchantActivity.getTag(), "33");
                }
            }
        } catch (JSONException e) {
            // Reached when a key is missing or the JSON is invalid, in either the outer body or
            // the decrypted info.
            ApplyMerchantActivity.hideProgress(activity);
            AppUtils.logDebug(ApplyMerchantActivity.getTag(), e.getMessage());
            e.printStackTrace();
        }
    }
}
