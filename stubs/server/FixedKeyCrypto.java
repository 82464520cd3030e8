// Stands in for the app's backend (which can't be had): the server side of the app's fixed-key encryption.
package server;

import app.common.AesCrypto;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * The scheme of MyApp.encryptString / decryptString (AesCrypto.encrypt / decrypt): AES/CBC/PKCS5Padding
 * under the fixed key and IV the app's AesCrypto holds (its keyString and ivString, read from
 * the app's class), plaintext space-padded to a 16-byte boundary first, ciphertext as lower-case hex.
 */
public final class FixedKeyCrypto {

    private static final AesCrypto APP = new AesCrypto();

    private FixedKeyCrypto() {
    }

    public static String encrypt(String text) throws GeneralSecurityException {
        return ServerCrypto.encrypt(text, APP.keyString, APP.ivString);
    }

    public static String decrypt(String hex) throws GeneralSecurityException {
        return ServerCrypto.decrypt(hex, APP.keyString, APP.ivString);
    }

    /** A map the app sent with names and values encrypted (the token's value goes as it is), decrypted. */
    public static JsonObject decryptMap(JsonObject sent) throws GeneralSecurityException {
        JsonObject clear = new JsonObject();
        if (sent != null) {
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                String name = decrypt(e.getKey());
                String value = e.getValue().getAsString();
                clear.addProperty(name, name.equals("token") ? value : decrypt(value));
            }
        }
        return clear;
    }
}
