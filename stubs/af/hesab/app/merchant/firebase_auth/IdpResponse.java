// Stand-in for the app's vendored FirebaseUI-Auth IdpResponse (missing from the sources): the
// result of the phone sign-in, carried in the result intent's extras.
package af.hesab.app.merchant.firebase_auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_PROVIDER = "extra_idp_response_provider";
    static final String EXTRA_PHONE = "extra_idp_response_phone";
    static final String EXTRA_ERROR_CODE = "extra_idp_response_error_code";

    private final String providerType;
    private final String phoneNumber;
    private final int errorCode;

    IdpResponse(String providerType, String phoneNumber, int errorCode) {
        this.providerType = providerType;
        this.phoneNumber = phoneNumber;
        this.errorCode = errorCode;
    }

    /**
     * The response in a result intent, or null when there is none (sign-in cancelled).
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_PROVIDER)) {
            return null;
        }
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER),
                resultIntent.getStringExtra(EXTRA_PHONE),
                resultIntent.getIntExtra(EXTRA_ERROR_CODE, 0));
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PROVIDER, providerType);
        intent.putExtra(EXTRA_PHONE, phoneNumber);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        return intent;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 0 on success; the app checks 10 (no network) and 20 (unknown error).
     */
    public int getErrorCode() {
        return errorCode;
    }
}
