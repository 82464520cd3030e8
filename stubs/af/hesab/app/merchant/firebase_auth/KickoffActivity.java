// Stand-in for the sign-in screen of the app's vendored FirebaseUI-Auth (phone verification by
// SMS through Firebase, not served). It verifies nothing over the network: the number it was
// given ("+" + extra_country_code + extra_local_phone) is handed back as verified, and the user is
// signed in to the FirebaseAuth stand-in. Without a number the sign-in is cancelled (no response).
// Needs a manifest entry: <activity android:name=".firebase_auth.KickoffActivity"/>
package af.hesab.app.merchant.firebase_auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {

    public static final String EXTRA_PROVIDERS = "extra_providers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String localPhone = getIntent().getStringExtra("extra_local_phone");
        String countryCode = getIntent().getStringExtra("extra_country_code");
        if (localPhone == null || localPhone.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            String phoneNumber = countryCode == null ? localPhone : "+" + countryCode + localPhone;
            FirebaseAuth.getInstance().signInWithPhoneNumber(phoneNumber);
            IdpResponse response = new IdpResponse(AuthUI.PHONE_VERIFICATION_PROVIDER, phoneNumber, 0);
            setResult(RESULT_OK, response.toIntent());
        }
        finish();
    }
}
