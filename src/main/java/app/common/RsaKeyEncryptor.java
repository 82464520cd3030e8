/*
 * Encrypts a key value with a server's RSA public key and saves the result through AuthPrefs. The
 * server key is Base64 X.509 data that parsePublicKey turns into a PublicKey. encryptAndStore
 * registers BouncyCastle, encrypts the value's bytes with RSA OAEP using SHA-1, Base64-encodes the
 * ciphertext without line breaks and calls setNewKeyRsa. Any failure is logged and nothing is
 * stored.
 */
package app.common;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import rsa.RsaConfig;
import rsa.RsaOptions;

public class RsaKeyEncryptor {
    /**
     * The log tag is taken from AesCrypto's class name.
     */
    public static final String TAG = AesCrypto.class.getSimpleName();
    public static RsaConfig rsaConfig = new RsaConfig();
    public static RsaOptions rsaOptions = new RsaOptions();
    public AuthPrefs keyStorage;
    public String secret = "SECRET_PLACEHOLD";


    /**
     * Returns null when the key factory or the key spec fails. Malformed Base64 instead throws
     * IllegalArgumentException from Base64.decode, which is not caught here.
     */
    public PublicKey parsePublicKey(String pubKeyStr) {
        PublicKey pub = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Log.d("UUU", "1:" + pubKeyStr);
            byte[] encCp = Base64.decode(pubKeyStr, Base64.DEFAULT);
            Log.d("UUU", "2:" + encCp);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encCp);

            pub = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.d(TAG, " New Public Key Error: " + e.toString());
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            Log.d(TAG, " New Public Key Error: " + e.toString());
        }

        return pub;
    }

    public void encryptAndStore(String keyValue, Context context, String rsaServerKey) { //serverKey = public

        // Runs on every call; once BouncyCastle is installed, addProvider returns -1 and changes
        // nothing.
        Security.addProvider(new BouncyCastleProvider());
        try {
            AppUtils.logDebug(TAG, "1");
            byte[] serverPublicKey = rsaConfig.decodeKey(rsaServerKey);
            AppUtils.logDebug(TAG, "2");
            AppUtils.logDebug(TAG, "" + serverPublicKey);
            PublicKey key = parsePublicKey(rsaServerKey);

            AppUtils.logDebug(TAG, "3");
            AppUtils.logDebug(TAG, "" + key);

            // A null key from parsePublicKey makes init throw, which lands in the catch below.
            // OAEP with SHA-1 limits the input to the key's byte length minus 42, for example 214
            // bytes for a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedContent = cipher.doFinal(keyValue.getBytes());
            String encryptedKey = Base64.encodeToString(encryptedContent, Base64.NO_WRAP);

            AppUtils.logDebug(TAG, "DecryptedKey: " + encryptedKey);

            keyStorage = AuthPrefs.getInstance(context);
            keyStorage.setNewKeyRsa(encryptedKey);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug(TAG, "Error:  : " + e.toString());
        }
    }
}
