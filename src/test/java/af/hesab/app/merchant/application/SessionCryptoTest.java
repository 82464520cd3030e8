/*
 * Checks MyApp's session encryption against a plain javax.crypto decryption. After the stored key
 * is cleared, encryptWithSessionKey makes a new 16-character key. Its lowercase hex output
 * decrypts under AES/CBC/PKCS5Padding, using that key as the AES key and the key reversed as the
 * IV. decryptWithDerivedKey reads the same text back.
 */
package af.hesab.app.merchant.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.common.AesCrypto;
import app.common.AuthPrefs;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session key every authenticated request's data field is encrypted with. */
@RunWith(RobolectricTestRunner.class)
public class SessionCryptoTest {

    @Test
    public void dataIsAesCbcUnderTheSessionKeyWithTheKeyReversedAsIvAndRepliesDecrypt() throws Exception {
        MyApp app = MyApp.getAppInstance();
        AuthPrefs prefs = AuthPrefs.getInstance(app);
        // An empty stored key makes the next encryption create a fresh one, as the last lines
        // show.
        prefs.setNewKeyAes("");

        String json = "{\"userid\":42,\"amount\":\"150\"}";
        String hex = app.encryptWithSessionKey(json);
        String key = prefs.getNewKeyAes();
        assertEquals(16, key.length());
        assertTrue(hex.matches("[0-9a-f]+"));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new StringBuilder(key).reverse().toString().getBytes(StandardCharsets.UTF_8)));
        String plain = new String(cipher.doFinal(AesCrypto.hexToBytes(hex)), StandardCharsets.UTF_8);
        // Even after PKCS5 padding is removed, the plaintext length is a multiple of 16. The JSON
        // is therefore filled out to a block boundary with characters that trim() strips.
        assertEquals(0, plain.length() % 16);
        assertEquals(json, plain.trim());

        assertEquals(json, app.decryptWithDerivedKey(hex).trim());
        assertEquals(key, prefs.getNewKeyAes());

        prefs.setNewKeyAes("");
        // A new key gives a different ciphertext for the same JSON.
        assertNotEquals(hex, app.encryptWithSessionKey(json));
        assertNotEquals(key, prefs.getNewKeyAes());
    }
}
