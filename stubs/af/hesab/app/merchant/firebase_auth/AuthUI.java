// Stand-in for the app's vendored FirebaseUI-Auth (af.hesab.app.merchant.firebase_auth.AuthUI),
// missing from the sources, whose phone sign-in needs Firebase (not served). The built intent
// opens KickoffActivity, which hands the number it was given back as verified, with no network.
package af.hesab.app.merchant.firebase_auth;

import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    public static final String PHONE_VERIFICATION_PROVIDER = "phone";

    private static AuthUI instance;

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * A sign-in provider, named by its provider id ("phone").
     */
    public static class IdpConfig {
        private final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static class Builder {
            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }

    /**
     * Collects the extras (the app passes "extra_local_phone" and "extra_country_code") and the
     * providers, and builds the intent that starts the sign-in screen.
     */
    public abstract static class AuthIntentBuilder<T extends AuthIntentBuilder> {
        final Intent intent = new Intent();
        List<IdpConfig> providers = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public T setExtra(String key, String value) {
            intent.putExtra(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers = new ArrayList<>(idpConfigs);
            return (T) this;
        }

        public Intent build() {
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig config : providers) {
                providerIds.add(config.getProviderId());
            }
            Intent result = new Intent(intent);
            result.setClass(MyApp.getAppInstance(), KickoffActivity.class);
            result.putStringArrayListExtra(KickoffActivity.EXTRA_PROVIDERS, providerIds);
            return result;
        }
    }

    public static class SignInIntentBuilder extends AuthIntentBuilder<SignInIntentBuilder> {
        SignInIntentBuilder() {
        }
    }
}
