/*
 * Volley error callback for the FCM registration request; it passes each error to
 * AppUtils.handleVolleyError under FCMRegistrationService's log tag.
 */
package app.fcm;

import af.hesab.app.merchant.services.FCMRegistrationService;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FcmRegistrationErrorListener implements Response.ErrorListener {
    public final FCMRegistrationService service;

    public FcmRegistrationErrorListener(FCMRegistrationService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.handleVolleyError(error, FCMRegistrationService.getTag());
    }
}
