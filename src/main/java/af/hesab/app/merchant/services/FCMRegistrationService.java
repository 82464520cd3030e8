/*
 * Uploads the device's Firebase token to the merchant server on a worker thread. onCreate collects
 * the app instance, auth preferences, the Volley request queue and the current token once per
 * service instance. onHandleIntent acts only for a logged-in session: it saves the token and calls
 * sendTokenToServer. That method puts the user id, merchant id and token into JSON, encrypts it
 * with the session key, wraps it under "data", and queues a request whose outcome goes to the FCM
 * response and error listeners.
 */
package af.hesab.app.merchant.services;

import af.hesab.app.merchant.application.MyApp;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.fcm.FcmRegistrationErrorListener;
import app.fcm.FcmRegistrationResponseListener;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMRegistrationService extends IntentService {

    public static final String TAG = FCMRegistrationService.class.getSimpleName();
    public MyApp myApp;
    public AuthPrefs session;
    public NetworkManager requestManager;
    public RequestQueue requestQueue;
    public FirebaseInstanceId instanceId;
    public String fcmToken;
    public boolean registered = false;

    public FCMRegistrationService() {
        super(TAG);
    }

    public final void sendTokenToServer() {
        JSONObject obj = new JSONObject();
        JSONObject objToSend = new JSONObject();
        try {
            // If a JSONException occurs before the "data" put, objToSend stays "{}" and the
            // request is still sent.
            obj.put("userid", session.getUserId());
            obj.put("merchantId", session.getMerchantId());
            // With org.json, putting a null fcmToken removes the key, so the payload then carries
            // only the two ids.
            obj.put("fcmToken", fcmToken);
            String encryptedData = myApp.encryptWithSessionKey(obj.toString());
            objToSend.put("data", encryptedData);
            AppUtils.logDebug(TAG, encryptedData);
            AppUtils.logDebug(TAG, "Data: " + obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logDebug(TAG, e.toString());
        }

        String token = session.getSessionToken();
        // Runs before getNewKeyRsa is read on the next line, and that value is what the request
        // carries as its key argument.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String keyAes = session.getNewKeyRsa();
        StringRequest request = RequestFactory.newMerchantUploadRequest(
                ApiUrls.UPDATE_FCM_TOKEN_URL,
                new FcmRegistrationResponseListener(this),
                new FcmRegistrationErrorListener(this),
                objToSend.toString(), "en",
                keyAes, token);

        // The request runs asynchronously on the shared Volley queue; this method returns before
        // any response.
        requestQueue.add(request);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);
        requestManager = NetworkManager.getInstance();
        requestQueue = requestManager.getRequestQueue();
        instanceId = FirebaseInstanceId.getInstance();
        // The token is read once here and may be null; every intent handled by this instance uses
        // this value.
        fcmToken = instanceId.getToken();
    }


    @Override
    public void onHandleIntent(Intent intent) {
        if (session.isLoggedIn()) {
            Log.d(TAG, "onHandleIntent: " + fcmToken);
            if (fcmToken != null) {
                session.setFcmToken(fcmToken);
            }
            sendTokenToServer();
        }
    }

    /**
     * Static accessor for objects that need the session of a given service instance.
     */
    static public AuthPrefs getSession(FCMRegistrationService el) {
        return el.session;
    }
    static public String getTag(){
        return TAG;
    }
}
