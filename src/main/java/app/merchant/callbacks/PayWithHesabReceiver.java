/*
 * A receiver bound to one PayWithHesabActivity that reads an int "type" and a string "data" extra
 * from each broadcast. The sign-out type is checked before the data, and only a JSON payload with
 * a matching basketId ends the screen; anything else leaves it open.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MainActivity;
import af.hesab.app.merchant.activities.PayWithHesabActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push notifications while {@link PayWithHesabActivity} shows a basket QR. Type 111 (forced
 * sign-out) returns to the welcome page. A notification whose data names this screen's basket is
 * its payment result: its message is shown and the main screen opens.
 */
public class PayWithHesabReceiver extends BroadcastReceiver {
    public final PayWithHesabActivity activity;

    public PayWithHesabReceiver(PayWithHesabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type reads as 0, which skips the sign-out branch and goes on to the data
        // check.
        int type = intent.getIntExtra("type", 0);
        String data = intent.getStringExtra("data");
        AppUtils.logDebug(PayWithHesabActivity.TAG, "onReceive: " + type + " " + data);
        if (type == 111) {
            Intent welcome = new Intent(activity, WelcomePageActivity.class);
            welcome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(welcome);
            activity.finish();
            return;
        }
        // A broadcast with no data stops here without parsing.
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            JSONObject payment = new JSONObject(data);
            // Plain string equality with the activity's basketId; a notification for another
            // basket is ignored and the QR stays on screen.
            if (payment.has("basketId") && payment.getString("basketId").equals(activity.basketId)) {
                // The main screen opens even when the message is absent.
                if (payment.has("message")) {
                    Toast.makeText(activity.app, payment.getString("message"), Toast.LENGTH_SHORT).show();
                }
                Intent main = new Intent(activity, MainActivity.class);
                // Clearing the task removes this QR screen and everything beneath it, so back does
                // not return to the basket.
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(main);
                activity.finish();
            }
        } catch (JSONException e) {
            // Data that is not a JSON object is only logged, and the screen stays.
            AppUtils.logDebug(PayWithHesabActivity.TAG, e.getMessage());
        }
    }
}
