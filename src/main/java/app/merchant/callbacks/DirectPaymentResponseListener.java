/*
 * First step of a two-request payment. The card data captured at construction waits here until the
 * key reply arrives, then goes to DirectPaymentActivity.requestPayment. On success the progress
 * display stays open across both requests. It is dismissed on every other path: refusal, logout or
 * an unparseable reply.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DirectPaymentActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the key (ZMK/ZPK) reply. On success the card data kept here is sent as the direct
 * payment; otherwise the server's message is shown. A missing or true "logout" ends the session.
 */
public class DirectPaymentResponseListener implements Listener<String> {

    public final DirectPaymentActivity activity;
    public final String pinBlock;
    public final String pan;
    public final String cardholderName;
    public final String expDate;
    public final String amount;
    public final String track2;

    public DirectPaymentResponseListener(DirectPaymentActivity activity, String pinBlock, String pan,
                                         String cardholderName, String expDate, String amount, String track2) {
        this.activity = activity;
        this.pinBlock = pinBlock;
        this.pan = pan;
        this.cardholderName = cardholderName;
        this.expDate = expDate;
        this.amount = amount;
        this.track2 = track2;
    }

    @Override
    public void onResponse(String response) {
        // Unlike the payment callback, this does not dismiss progress first, because a successful
        // reply starts the next request under the same display.
        AppUtils.logDebug(DirectPaymentActivity.getTag(), response);
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("logout") && !jsonObj.getBoolean("logout")) {
                // getBoolean throws on a value it cannot read as a boolean, which sends control to
                // the catch block below.
                if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                    DirectPaymentActivity.requestPayment(activity, cardholderName, expDate, amount, pinBlock, track2);
                } else {
                    DirectPaymentActivity.dismissProgress(activity);
                    Toast.makeText(activity, jsonObj.optString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                DirectPaymentActivity.dismissProgress(activity);
                activity.app.logout(DirectPaymentActivity.getTag());
                Intent mStartActivity = new Intent(activity.app, WelcomePageActivity.class);
                // NEW_TASK with CLEAR_TASK removes every screen of the old session, so Back cannot
                // return into it.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.finish();
                activity.startActivity(mStartActivity);
            }
        } catch (JSONException e) {
            AppUtils.logDebug(DirectPaymentActivity.getTag(), e.getMessage());
            // A parse failure ends the progress display silently, with no toast and no payment
            // request.
            DirectPaymentActivity.dismissProgress(activity);
        }
    }
}
