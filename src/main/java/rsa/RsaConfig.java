package rsa;

import android.util.Base64;

/**
 * Settings of the RSA key wrapping: how the server's public key is read.
 */
public class RsaConfig {

    /** The server's public key arrives as Base64 of its X.509 encoding. */
    public byte[] decodeKey(String base64Key) {
        return Base64.decode(base64Key, Base64.DEFAULT);
    }
}
