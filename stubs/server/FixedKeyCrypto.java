// Stands in for the app's backend (which can't be had): the server side of the app's fixed-key encryption.
package server;

import app.common.AesCrypto;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The scheme of MyApp.encryptString / decryptString (AesCrypto.encrypt / decrypt): AES/CBC/PKCS5Padding
 * under the fixed key and IV the app's AesCrypto holds (its keyString and ivString, read from
 * the app's class), plaintext space-padded to a 16-byte boundary first, ciphertext as lower-case hex.
 */
public final class FixedKeyCrypto {

    private static final AesCrypto APP = new AesCrypto();

    private FixedKeyCrypto() {
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(APP.keyString.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(APP.ivString.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encrypt(String text) throws GeneralSecurityException {
        StringBuilder padded = new StringBuilder(text);
        for (int i = 16 - (text.length() % 16); i > 0; i--) {
            padded.append(' ');
        }
        return ServerCrypto.toHex(cipher(Cipher.ENCRYPT_MODE).doFinal(padded.toString().getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String hex) throws GeneralSecurityException {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(ServerCrypto.fromHex(hex.trim())), StandardCharsets.UTF_8).trim();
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
