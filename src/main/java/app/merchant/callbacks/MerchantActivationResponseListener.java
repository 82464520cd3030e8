package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MerchantActivationActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;

import app.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fresh activation status of the user's merchant from the user-info reply. A reply
 * without logout false signs the user out. Otherwise the status (in the encrypted "info") and the
 * QR number are stored, and the status broadcast makes the screen route by the new status.
 */
public class MerchantActivationResponseListener implements com.android.volley.Response.Listener<String> {
    public final MerchantActivationActivity activity;

    public MerchantActivationResponseListener(MerchantActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(MerchantActivationActivity.TAG, response);
        try {
            JSONObject object = new JSONObject(response);
            if (!object.has("logout") || object.getBoolean("logout")) {
                activity.app.logout(MerchantActivationActivity.TAG);
                activity.finish();
                Intent intent = new Intent(activity.app, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                return;
            }
            if (object.has("qrNumber")) {
                activity.session.setQrMerchant(object.getInt("qrNumber") + "");
                activity.qrNumberText.setText(activity.session.getQrMerchant());
            }
            if (object.has("info")) {
                String decrypted = activity.app.decryptWithDerivedKey(object.getString("info"));
                AppUtils.logDebug(MerchantActivationActivity.TAG, "AfterDec:: " + decrypted);
                JSONObject info = new JSONObject(decrypted);
                if (info.has("active")) {
                    activity.session.setMerchantActive(info.getInt("active"));
                    activity.sendBroadcast(new Intent("updateActivationStatusReceiver"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(MerchantActivationActivity.TAG, e.toString());
        }
    }
}
