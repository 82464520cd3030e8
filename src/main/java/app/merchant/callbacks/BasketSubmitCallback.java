package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.widget.Toast;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout reply of {@link BasketActivity}: {logout, success, message, qrCode, basketId, amount}
 * for the validated basket. On success the QR content and the basket id go to
 * BasketActionReceiver, which offers the ways to pay.
 */
public class BasketSubmitCallback implements com.android.volley.Response.Listener<String> {
    public final BasketActivity activity;

    public BasketSubmitCallback(BasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.dismissProgress();
        AppUtils.logDebug(BasketActivity.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or true "logout" logs the user out.
            if (jsonObject.has("logout") && !jsonObject.getBoolean("logout")) {
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    Intent intent = new Intent("GENERATE_QRCODE_FOR_CUSTOMER_AND_CLEAR_BASKET_RECEIVER");
                    intent.putExtra("qrCode", jsonObject.getString("qrCode"));
                    intent.putExtra("basketId", jsonObject.getString("basketId"));
                    activity.sendBroadcast(intent);
                } else {
                    Toast.makeText(activity.app, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.app.logout(BasketActivity.TAG);
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            AppUtils.logDebug(BasketActivity.TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
