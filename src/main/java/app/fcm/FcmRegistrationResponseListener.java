/*
 * Volley success callback for FCM registration. It logs the body and parses it as JSON. Only when
 * "success" is present and true does it save the service's current instance token to the session.
 */
package app.fcm;

import af.hesab.app.merchant.services.FCMRegistrationService;

import app.common.AppUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmRegistrationResponseListener implements Response.Listener<String> {

    public final FCMRegistrationService service;

    public FcmRegistrationResponseListener(FCMRegistrationService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.logDebug(FCMRegistrationService.getTag(), response);
        try {

            AppUtils.logDebug(FCMRegistrationService.getTag(), "yes,it is calling");
            // A body that is not a JSON object throws here. getBoolean also throws for values
            // other than booleans or the strings true and false. In both cases the token is left
            // unsaved.
            JSONObject json = new JSONObject(response);
            // json object has success
            if (json.has("success") && json.getBoolean("success")) {
                FCMRegistrationService.getSession(service).setFcmToken(service.instanceId.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(FCMRegistrationService.getTag(), e.getMessage());
        }
    }
}
