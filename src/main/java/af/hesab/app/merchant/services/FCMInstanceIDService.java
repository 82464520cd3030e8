/*
 * When the Firebase instance ID token is refreshed, starts FCMRegistrationService to upload the
 * current token.
 */
package af.hesab.app.merchant.services;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, FCMRegistrationService.class);
        startService(intent);
    }
}
