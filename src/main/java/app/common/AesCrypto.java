/*
 * AES in CBC mode with PKCS5 padding, plus hex helpers that carry ciphertext as text. Encryption
 * space-pads the text to a 16-character boundary with padToBlock, encrypts its UTF-8 bytes and
 * returns raw bytes, which bytesToHex can turn into hex; decryption takes that hex back through
 * hexToBytes. encrypt and decrypt reuse the key, IV and Cipher built once in the constructor,
 * while encryptWith and decryptWith build fresh ones from the strings they are given.
 */
package app.common;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static final String TAG = "d";
    public String ivString = "AES_IV_PLACEHOLD";
    public String keyString = "AES_KEY_PLACEHLD";
    public IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());
    public SecretKeySpec secretKey;
    public Cipher cipher;

    public AesCrypto() {
        try {

            // If an exception here is caught, secretKey and cipher stay null, and later encrypt or
            // decrypt calls then throw NullPointerException.
            secretKey = new SecretKeySpec(keyString.getBytes("UTF-8"), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | NoSuchPaddingException | NumberFormatException e) {
            e.printStackTrace();
            AppUtils.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * Produces lowercase hex with two digits per byte: {10, -1} gives "0aff". An empty array gives
     * "" and null gives null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return null;
        String resultHexString = "";
        for (byte aByte : bytes) {
            // Masking with 0xFF maps negative bytes to 128..255, and the added zero keeps values
            // below 16, such as 0x0a, at two characters.
            int oneByte = aByte & 0xFF;
            if (oneByte < 16)
                resultHexString += "0" + Integer.toHexString(aByte & 0xFF);
            else
                resultHexString += Integer.toHexString(aByte & 0xFF);
        }
        return resultHexString;
    }

    /**
     * Reads two hex characters per byte, so "0aff" gives {10, -1}. An odd trailing character is
     * dropped, input shorter than two characters returns null, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

    //pad text to blocks for encryption
    public static String padToBlock(String value) {
        // Always appends 1 to 16 spaces: a 5-character string gets 11 and a 16-character one gets
        // a full 16 more. The length counts chars, not UTF-8 bytes.
        int numPad = 16 - (value.length() % 16);
        for (int i = 0; i < numPad; i++) {

            value += " ";
        }
        return value;
    }

    /**
     * The argument order is hex, IV, key, which is the reverse of encryptWith's key, IV. The
     * exceptions caught below, including NumberFormatException from bad hex, make it return null.
     */
    public byte[] decryptWith(String hex, String ivString, String keyString) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());
        byte[] data = null;
        try {

            SecretKeySpec secretKey = new SecretKeySpec(keyString.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            data = cipher.doFinal(hexToBytes(hex));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | NoSuchPaddingException | NumberFormatException e) {
            e.printStackTrace();
            AppUtils.logDebug(TAG, e.getMessage());
        }
        return data;
    }

    /**
     * Re-initialises the shared cipher before each use, so calls on one instance must not overlap.
     * The returned bytes still end with the spaces that padToBlock added.
     */
    public byte[] decrypt(String key) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        byte[] data = cipher.doFinal(hexToBytes(key));
        return data;
    }

    public byte[] encryptWith(String text, String keyString, String ivString) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());
        byte[] key = null;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(keyString.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // PKCS5 padding is applied on top of padToBlock: ASCII "hello" becomes 16 bytes and
            // then 32 bytes of ciphertext.
            key = cipher.doFinal(padToBlock(text).getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | NoSuchPaddingException | NumberFormatException e) {
            e.printStackTrace();
            AppUtils.logDebug(TAG, e.getMessage());
        }
        return key;
    }

    public byte[] encrypt(String text) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        // One Cipher serves both directions, so it must be initialised in encrypt mode before
        // every doFinal.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

        byte[] key = cipher.doFinal(padToBlock(text).getBytes("UTF-8"));
        return key;
    }

}
