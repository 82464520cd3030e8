// Stands in for the app's backend (which can't be had): where the app's requests carry language, token and wrapped key.
package server;

/**
 * Names under which the app's requests carry the language code, the session token and the
 * RSA-wrapped AES key: app.json.RequestFactory sends the headers "lang", "token" and "key"; the
 * Retrofit calls (MerchantApiService) send theirs as headers too. The first present name wins.
 */
public final class Envelope {

    public static final String[] LANG_HEADERS = {"lang", "language", "Accept-Language"};
    public static final String[] TOKEN_HEADERS = {"token", "Authorization", "session"};
    public static final String[] KEY_HEADERS = {"key", "rsaKey", "hash"};

    private Envelope() {
    }
}
