/*
 * Holds process-wide state and shared helpers for the app. onCreate sets up crash reporting, the
 * image libraries, session preferences, the network request queue, the AES cipher and the basket
 * database, then stores itself in the static instance that other classes read. The remaining
 * methods share that state: the bitmap helpers load, orient, crop, scale and save images under the
 * app's files directory; the crypto helpers wrap the cipher with either its own stored key or a
 * per-session key kept in the preferences; and loadProfileImage combines both to fill the avatar
 * view from cache or the server. Every instance field stays null until onCreate has run, so the
 * instance methods depend on it having run first.
 */
package af.hesab.app.merchant.application;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.model.MTH;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import app.basket.BasketDatabase;
import app.callback.ErrorListener;
import app.callback.ForegroundCallbacks;
import app.callback.PersistenceCallbacks;
import app.callback.ProfileResponseListener;
import app.common.AesCrypto;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.ImageDownloadTask;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;

import com.android.volley.RequestQueue;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.accountkit.AccountKit;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.livefront.bridge.Bridge;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import org.apache.commons.io.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {

    /**
     * Parallel to permissionLabelIds: entry i here is described by the label at index i there, so
     * both arrays must be edited together and keep the same length.
     */
    public static final String[] permissionNames = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO
    };
    /**
     * Label resources for permissionNames, in the same order.
     */
    public static final int[] permissionLabelIds = {
            R.string.str_perm_read_phone_state,
            R.string.str_perm_write_external_storage,
            R.string.str_perm_microphone
    };
    public static final String logTag = MyApp.class.getName();
    /**
     * Assigned in onCreate; getInstance and getAppInstance return null before that.
     */
    public static MyApp instance;
    /**
     * Static, so one list is shared by the whole process and is lost when the process ends.
     */
    public static ArrayList<MTH> cartItems = new ArrayList<>();
    /**
     * Language codes checked by applyLanguage: the English and Dari codes are matched ignoring
     * case, the Pashto code only exactly.
     */
    public static String langEnglish = "en";
    public static String langDari = "fa";
    public static String langPashto = "ps";
    /**
     * Display names in the same order as the three code fields above.
     */
    public static String[] languageNames = {"English", "دری", "پښتو"};
    /**
     * Preference store for the session token, user id, AES key, language and cached profile data;
     * the other helpers read and write it.
     */
    public AuthPrefs sessionManager;
    public NetworkManager serviceFactory;
    public RequestQueue requestQueue;
    public BasketDatabase basketDatabase;
    /**
     * Used with its own key by encryptString and decryptString, and with an explicit key and IV by
     * the session-key methods.
     */
    public AesCrypto cipher;
    public ImageDownloadTask userProfile;

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Maps a numeric bank id to a logo drawable, falling back to the default logo for any id not
     * listed. Only id 26 also writes the bank name, so for every other id the TextView keeps
     * whatever text it had and is never touched, meaning it can be null there.
     */
    public static void setBankLogo(ImageView iv, TextView tvBankName, int bankId) {
        switch (bankId) {
            case 25:
                iv.setImageResource(R.drawable.aib);
                break;
            case 26:
                iv.setImageResource(R.drawable.azizi);
                tvBankName.setText(R.string.azizi_bank);
                break;
            case 29:
                iv.setImageResource(R.drawable.bma);
                break;
            case 31:
                iv.setImageResource(R.drawable.new_kabul);
                break;
            case 32:
                iv.setImageResource(R.drawable.bakhtar);
                break;
            case 33:
                iv.setImageResource(R.drawable.da_afghanistan);
                break;
            case 34:
                iv.setImageResource(R.drawable.ghazanfar);
                break;
            default:
                iv.setImageResource(R.drawable.mpaisalogo);
                break;
        }
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Returns true only when the path is non-null, the file exists and the delete succeeds; a null
     * path or missing file gives false.
     */
    public static boolean deleteFileAtPath(String filePath) {
        if (filePath != null) {
            File fileTemp = new File(filePath);
            if (fileTemp.exists())
                return fileTemp.delete();
        }
        return false;
    }

    /**
     * Returns the application instance
     */
    public static MyApp getAppInstance() {
        return instance;
    }

    /**
     * Builds a new map on each call with every permission in permissionNames marked denied, so
     * callers can change entries without affecting one another.
     */
    public static Map<String, Integer> getPermissionStatusMap() {
        Map<String, Integer> permissionStatus = new HashMap<>();

        for (String permission : permissionNames) {
            permissionStatus.put(permission, PackageManager.PERMISSION_DENIED);
        }

        return permissionStatus;
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load;
        // a RuntimeException is printed and startup continues.
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Center-crops to a square whose side is the shorter dimension. For a 400x300 bitmap the first
     * branch runs with x = 200 - 150 = 50, giving a 300x300 region from x 50 to 350. Integer
     * division rounds an odd difference down, shifting the crop by at most one pixel.
     */
    public Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                    0,
                    bitmap.getHeight(),
                    bitmap.getHeight()
            );
        } else {
            bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(),
                    bitmap.getWidth()
            );
        }
        return bitmap;
    }

    /**
     * Rotates about the origin through a Matrix and returns a new filtered bitmap of the full
     * source; for 90 or 270 degrees width and height swap.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns null when the file is missing, when BitmapFactory cannot decode it, or on an
     * IOException; the stream is closed in the finally block either way.
     */
    public Bitmap loadBitmap(File file) {
        Bitmap bitmap = null;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            } else
                Log.d(logTag, "User Local Image file not found!");
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into files/temp/filename. Any existing file of
     * that name is deleted and recreated first, so the result holds only the new image. Only one
     * directory level is created, which is enough because the files directory itself already
     * exists.
     */
    public File saveJpegToTemp(Bitmap bitmap, String filename) throws IOException {

        String externalPath = getFilesDir().getPath();
        File dir = new File(externalPath, "temp");
        if (!dir.exists())
            dir.mkdir();
        File file = new File(externalPath, "temp/" + filename);

        if (file.exists()) {
            if (file.delete()) {
                AppUtils.logDebug(logTag, "File deleted: " + file.getPath());
                boolean fileCreated = file.createNewFile();
                if (fileCreated)
                    AppUtils.logDebug(logTag, "After deleting old file.\nNew file created: " + file.getPath());
            }
        } else {
            if (file.createNewFile())
                AppUtils.logDebug(logTag, "New file created: " + file.getPath());
        }

        FilterOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Closing flushes the buffered stream; without it the last buffered bytes would never
        // reach the file.
        out.close();

        return file;
    }

    /**
     * Copies in 1024-byte chunks, overwriting dest. The loop ends when read returns 0 or -1, and
     * the nested finally blocks close both streams even when a read or write fails.
     */
    public void copyFile(File source, File dest) throws IOException {
        FileInputStream is = new FileInputStream(source);
        FileOutputStream os;
        try {
            os = new FileOutputStream(dest);
            try {
                byte[] b = new byte[1024];
                int c;
                while ((c = is.read(b)) > 0)
                    os.write(b, 0, c);
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * Scales so the longer side becomes 1024 while keeping the aspect ratio; smaller images are
     * enlarged. For 2000x1500 the height is 1500 * 1024 / 2000 = 768, giving 1024x768. A square
     * goes through the second branch to 1024x1024.
     */
    public Bitmap scaleToMaxDimension(Bitmap bitmap) {
        if (bitmap.getWidth() > bitmap.getHeight()) {
            int targetHeight = bitmap.getHeight() * 1024 / bitmap.getWidth();
            // For a very thin image such as 5000x2 the computed height is 2 * 1024 / 5000 = 0, so
            // the fixed 512 is used for the short side instead.
            if (targetHeight > 0)
                return Bitmap.createScaledBitmap(bitmap, 1024, targetHeight, true);
            return Bitmap.createScaledBitmap(bitmap, 1024, 512, true);
        }
        int targetWidth = bitmap.getWidth() * 1024 / bitmap.getHeight();
        if (targetWidth > 0)
            return Bitmap.createScaledBitmap(bitmap, targetWidth, 1024, true);
        return Bitmap.createScaledBitmap(bitmap, 512, 1024, true);
    }

    /**
     * Empties files/temp, creating it first if missing so cleanDirectory does not fail on an
     * absent directory; the directory itself is kept.
     */
    public void clearTempFiles() {
        File tempDir = new File(getFilesDir(), "temp/");
        try {
            if (!tempDir.exists())
                tempDir.mkdir();
            FileUtils.cleanDirectory(tempDir);
            AppUtils.logDebug(logTag, "Temp files cleared from: " + tempDir.getPath());
        } catch (IOException e) {
            AppUtils.logDebug(logTag, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * filePath is relative to the files directory and its parent directories are created as
     * needed; PNG output ignores the quality value. On FileNotFoundException file is set to null
     * so no path is stored; otherwise the absolute path is saved as the user image, which
     * loadProfileImage reads back.
     */
    public void savePngToFile(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        File file = null;
        try {
            file = new File(getFilesDir(), filePath);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
            file = null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file != null) {
            sessionManager.setUserImage(file.getPath());
        }
    }

    /**
     * labelRes is 0 when the manifest label is a literal string, so nonLocalizedLabel is used;
     * otherwise the resource is resolved in the current locale.
     */
    public String getAppName() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);
    }

    /**
     * Only clears the stored session through the preferences; TAG only labels the log line.
     */
    public void logout(String TAG) {
        AppUtils.logDebug(TAG, "logging out");
        sessionManager.clearUserSession();
    }

    /**
     * Fixed string, not read from the package manager.
     */
    public String getAppVersion() {
        return "0.5";
    }

    /**
     * Encrypts the provided {@code String} using the stored key and returns the hex equivalent.
     *
     * @param plainText {@code String} to be encrypted.
     * @return {@code String} with the hex equivalent of encrypted text,
     * empty {@code String} if there is an error.
     */
    public String encryptString(String plainText) {
        try {
            // NumberFormatException is listed with the crypto exceptions, and the general catch
            // takes every other Exception, so failures come back as the empty string rather than
            // being thrown.
            return AesCrypto.bytesToHex(cipher.encrypt(plainText));
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | UnsupportedEncodingException |
                IllegalBlockSizeException | BadPaddingException | NumberFormatException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, "General Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * On Android 10 (Q) and later it returns the signed-in Firebase user id, or the stored FCM
     * token when no user is signed in. On earlier versions it returns the telephony device id only
     * when READ_PHONE_STATE is granted, otherwise an empty string.
     */
    public String getDeviceIdentifier() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String fid = FirebaseAuth.getInstance().getUid();
            if (fid != null) {
                AppUtils.logDebug(logTag, "FirebaseID: " + fid);
                return fid;
            }
            AppUtils.logDebug(logTag, "SessionManager.getFCMToken: " + AuthPrefs.getInstance(this).getFcmToken());
            return AuthPrefs.getInstance(this).getFcmToken();
        } else {
            int result = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
            id = "";
            if (result == PackageManager.PERMISSION_GRANTED) {
                //UniqueIdentifier
                id = manager.getDeviceId();
            }
            return id;
        }
    }

    /**
     * Encrypts the text with the stored session key, generating and storing a new key if none exists.
     */
    public String encryptWithSessionKey(String plainText) {
        // The key comes from the preferences. When it is empty a 16-character alphanumeric key is
        // generated and saved, so later calls and decryptWithSessionKey use the same key.
        String key = sessionManager.getNewKeyAes();
        String iv;
        if (key.isEmpty()) {
            key = generateRandomString(16);
            sessionManager.setNewKeyAes(key);
        }
        // The IV is the key reversed: a key "AB12CD34EF56GH78" gives the IV "87HG65FE43DC21BA".
        iv = new StringBuilder(key).reverse().toString();

        // Ciphertext is returned hex-encoded; every caught exception gives the empty string.
        try {
            byte[] ciphertext = cipher.encryptWith(plainText, key, iv);
            return AesCrypto.bytesToHex(ciphertext);

        } catch (InvalidAlgorithmParameterException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException | NumberFormatException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, "General Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * Each character is drawn independently and uniformly from the 62-character pool using
     * SecureRandom; a length of 0 returns an empty string.
     */
    public String generateRandomString(int length) {
        String pool = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        SecureRandom rand = new SecureRandom();

        StringBuilder buf = new StringBuilder(length);

        for (int i = 0; i < length; i++)
            buf.append(pool.charAt(rand.nextInt(pool.length())));

        return buf.toString();
    }

    /**
     * Trims surrounding whitespace before decrypting with the cipher's own key and decodes the
     * result as UTF-8; any failure returns the empty string.
     */
    public String decryptString(String hexCipherText) {
        try {
            byte[] decipherText = cipher.decrypt(hexCipherText.trim());
            return new String(decipherText, "UTF-8");
        } catch (InvalidAlgorithmParameterException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, "General Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * Decrypts the hex text with the stored session key and its reverse.
     */
    public String decryptWithSessionKey(String hexCipherText) {
        String key = sessionManager.getNewKeyAes();
        String reversedKey = new StringBuilder(key).reverse().toString();
        try {
            byte[] decipherText = cipher.decryptWith(hexCipherText.trim(), reversedKey, key);
            return new String(decipherText, "UTF-8");
        } catch (InvalidAlgorithmParameterException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, "General Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * Decrypts a reply field encrypted with the session key (the reply side of encryptWithSessionKey).
     */
    public String decryptWithDerivedKey(String hexCipherText) {
        // Delegates unchanged, so it uses exactly the same key handling as decryptWithSessionKey.
        return decryptWithSessionKey(hexCipherText);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds a Crashlytics core with reporting enabled and registers it through Fabric as the
        // only kit, before the rest of startup.
        Kit[] modules = new Kit[1];
        CrashlyticsCore.Builder builder = new CrashlyticsCore.Builder();
        builder.disabled(false);
        CrashlyticsCore config = builder.build();
        Crashlytics.Builder kitBuilder = new Crashlytics.Builder();
        kitBuilder.core(config);
        modules[0] = kitBuilder.build();
        Fabric.with(this, modules);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Set before the libraries and helpers below, so the static accessors work from here on.
        instance = this;
        Fresco.initialize(this);
        AccountKit.initialize(this);
        // Created in this order because requestQueue is taken from serviceFactory, and
        // applyLanguage below needs sessionManager.
        sessionManager = AuthPrefs.getInstance(this);
        serviceFactory = NetworkManager.getInstance();
        requestQueue = serviceFactory.getRequestQueue();
        cipher = new AesCrypto();
        basketDatabase = new BasketDatabase(this);

        // Registers a Picasso singleton whose OkHttp3 downloader is given Integer.MAX_VALUE as its
        // cache size; setSingletonInstance must run before any other code obtains the default
        // Picasso instance.
        Picasso.Builder configBuilder = new Picasso.Builder(this);
        configBuilder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
        Picasso config2 = configBuilder.build();
        config2.setIndicatorsEnabled(false);
        config2.setLoggingEnabled(true);
        Picasso.setSingletonInstance(config2);
        // Bridge gets the application context plus persistence and foreground callbacks that are
        // both built with this app.
        Bridge.initialize(getApplicationContext(), new PersistenceCallbacks(this), new ForegroundCallbacks(this));

        // A second Fabric setup with a plain Crashlytics kit and debuggable set to false.
        Fabric.Builder builder1 = new Fabric.Builder(this);
        Kit crashlyticsKit = new Crashlytics();
        builder1.kits(new Kit[]{crashlyticsKit});
        builder1.debuggable(false);
        Fabric.with(builder1.build());
        // Reapplies the saved language at startup; applyLanguage also writes the same value back.
        applyLanguage(sessionManager.getLanguage());

        // ProviderInstaller updates the security provider through Google Play services, then a
        // TLSv1.2 context is created with default managers and an engine is built from it. The
        // listed failures are printed and startup continues.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unrecognized code leaves the default locale unchanged, yet the configuration is still
     * refreshed and the code is still saved. language must be non-null.
     */
    public void applyLanguage(String language) {
        if (language.equalsIgnoreCase(langDari)) {
            Locale locale = new Locale("fa", "af");
            Locale.setDefault(locale);
        } else if (language.equalsIgnoreCase(langEnglish)) {
            Locale locale = Locale.ENGLISH;
            Locale.setDefault(locale);
        } else if (language.equals(langPashto)) {
            Locale locale = new Locale("ps", "af");
            Locale.setDefault(locale);
        }
        Configuration config = getResources().getConfiguration();
        // Layout direction is only set on Jelly Bean MR1 and later, which lets the fa and ps
        // locales lay out right to left.
        if (AppUtils.isJellyBeanMr1OrLater())
            config.setLayoutDirection(Locale.getDefault());
        config.locale = Locale.getDefault();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getResources().updateConfiguration(config, dm);
        sessionManager.setLanguage(language);
    }

    /**
     * Same locale selection as applyLanguage, using the saved language, but it does not write
     * anything back to the preferences.
     */
    public void applyStoredLanguage() {
        String language = sessionManager.getLanguage();
        if (language.equalsIgnoreCase(langDari)) {
            Locale locale = new Locale("fa", "af");
            Locale.setDefault(locale);
        } else if (language.equalsIgnoreCase(langEnglish)) {
            Locale locale = Locale.ENGLISH;
            Locale.setDefault(locale);
        } else if (language.equals(langPashto)) {
            Locale locale = new Locale("ps", "af");
            Locale.setDefault(locale);
        }
        Configuration config = getResources().getConfiguration();
        if (AppUtils.isJellyBeanMr1OrLater())
            config.setLayoutDirection(Locale.getDefault());
        config.locale = Locale.getDefault();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getResources().updateConfiguration(config, dm);
    }

    /**
     * Produces "<manufacturer> <model>(Android <release>, API <sdk>)" with no space before the
     * parenthesis.
     */
    public String getDeviceInfo() {
        String model = android.os.Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String version = "" + android.os.Build.VERSION.SDK_INT;
        String release = android.os.Build.VERSION.RELEASE;

        return manufacturer + " " + model + "(Android " + release + ", API " + version + ")";
    }

    /**
     * Loads the image from the specified path.
     */
    public Bitmap loadBitmapFromPath(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            } else
                Log.d(logTag, "User Local Image file not found!");
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
        }
        return bitmap;
    }

    /**
     * Returns the first non-loopback address with no ':' (so IPv4), in the order the system lists
     * interfaces and addresses; an empty string if none is found or on SocketException.
     */
    public String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            AppUtils.logDebug(logTag, e.getMessage());
        }
        return "";
    }

    /**
     * Only the interface named wlan0, matched ignoring case, is read; an empty string is returned
     * when it has no hardware address.
     */
    public String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Bytes are written as lowercase hex without zero padding, so bytes 0x02 and
                    // 0x1A become "2:1a".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ignored) {
        }
        // Returned when no wlan0 interface exists or any exception is thrown.
        return "02:00:00:00:00:00";
    }

    /**
     * Loads the oriented image from the specified path.
     */
    public Bitmap loadOrientedBitmapFromPath(String path) throws IOException {
        Bitmap bitmap = loadBitmapFromPath(path);
        float degree = 0f;
        ExifInterface exif = new ExifInterface(path);

        // A missing tag reads as 0, and only the three rotation values change the angle; every
        // other value, including the mirrored ones, leaves the bitmap as decoded.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270f;
                break;
            default:
                break;
        }

        // rotateBitmap is skipped at 0 degrees, so an upright image is returned without being
        // copied.
        if (degree != 0f) {
            bitmap = rotateBitmap(bitmap, degree);
        }

        return bitmap;
    }

    /**
     * Scales to exactly 1024x1024, so a non-square input is stretched; cropping it with
     * cropToSquare first keeps its proportions.
     */
    public Bitmap resizeToSquare(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 1024, 1024, true);
    }

    /**
     * Same EXIF rotation as loadOrientedBitmapFromPath, but it starts from a File and uses its
     * absolute path for ExifInterface.
     */
    public Bitmap loadOrientedBitmap(File file) throws IOException {
        Bitmap bitmap = loadBitmap(file);
        float degree = 0f;
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270f;
                break;
            default:
                break;
        }

        if (degree != 0f) {
            bitmap = rotateBitmap(bitmap, degree);
        }

        return bitmap;
    }

    /**
     * Same as saveJpegToTemp, except that the directory is created with mkdirs and the file is
     * built from the directory object.
     */
    public File saveJpegToTempDir(Bitmap bitmap, String filename) throws IOException {

        String externalPath = getFilesDir().getPath();
        File dir = new File(externalPath, "temp");
        if (!dir.exists()) {
            AppUtils.logDebug(logTag, "No directory found creating new directory");
            dir.mkdirs();
        }
        File file = new File(dir, filename);
        if (file.exists()) {
            if (file.delete()) {
                AppUtils.logDebug(logTag, "File deleted: " + file.getPath());
                boolean fileCreated = file.createNewFile();
                if (fileCreated)
                    AppUtils.logDebug(logTag, "After deleting old file.\nNew file created: " + file.getPath());
            }
        } else {
            if (file.createNewFile())
                AppUtils.logDebug(logTag, "New file created: " + file.getPath());
        }

        FilterOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        return file;
    }

    /**
     * Shows the round launcher icon, center-cropped over the primary color background, as the
     * fallback avatar.
     */
    public void setDefaultAvatar(SimpleDraweeView avatarImageView) {
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher_round);
        if (drawable != null) {
            avatarImageView.setBackgroundResource(R.color.colorPrimary);
            avatarImageView.getHierarchy().setImage(drawable, 100.0f, true);
            avatarImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Shows the user's profile image and full name, requesting them from the server
     * when they are not stored locally.
     */
    public void loadProfileImage(SimpleDraweeView avatarImageView, TextView txtUser) {
        Map<String, String> params = new HashMap<>();
        params.put(encryptString("userid"), encryptString("" + sessionManager.getUserId()));
        params.put(encryptString("token"), sessionManager.getSessionToken());

        // The request body is {"userid": id}, encrypted with the session key and wrapped as
        // {"data": hex}. Running encryptWithSessionKey here first makes sure an AES key exists
        // before it is read at the next step.
        JSONObject postLogin = new JSONObject();
        JSONObject dataObj = new JSONObject();
        String strDataObj;
        try {
            postLogin.put("userid", sessionManager.getUserId());
            strDataObj = instance.encryptWithSessionKey(postLogin.toString());
            dataObj.put("data", strDataObj);
            AppUtils.logDebug(logTag, strDataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String lang = AppUtils.getLanguageCode(getAppInstance());
        String hash;
        // encryptAndStore receives the AES key and the session key, and the value it stores is
        // then read back from getNewKeyRsa, so these two calls must stay in this order.
        new RsaKeyEncryptor().encryptAndStore(sessionManager.getNewKeyAes(), getAppInstance(),
                sessionManager.getSessionKey());
        hash = sessionManager.getNewKeyRsa();

        String session = sessionManager.getSessionToken();
        String path = sessionManager.getUserImage();
        String fullName = sessionManager.getUserFullName();
        // A null, blank or literal "null" image path or full name counts as missing; the path
        // check ignores case, the name check does not. In that case the server is asked and
        // ProfileResponseListener fills both views.
        if (path == null || path.trim().equals("") || path.trim().equalsIgnoreCase("null") ||
            fullName == null || fullName.trim().equals("") || fullName.trim().equals("null")) {
            com.android.volley.toolbox.StringRequest profileImageRequest = RequestFactory.newMerchantUploadRequest(
                    ApiUrls.getUserInfoUrl,
                    new ProfileResponseListener(this, avatarImageView, txtUser),
                    new ErrorListener(this), dataObj.toString(), lang, hash, session);

            requestQueue.add(profileImageRequest);
        } else {
            // With both values cached, the stored image is shown, or the default avatar if it
            // cannot be decoded, and the name is set directly.
            Bitmap bitmap = loadBitmapFromPath(path);
            if (bitmap != null) {
                Drawable avatar = new BitmapDrawable(getResources(), bitmap);
                avatarImageView.getHierarchy().setImage(avatar, 100.0f, true);
                avatarImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else
                setDefaultAvatar(avatarImageView);
            txtUser.setText(fullName);
        }
    }

    /**
     * Opens the basket database, counts its items and closes it on each call; 0 is returned when
     * an SQLException occurs.
     */
    public long getBasketItemCount() {
        long basketItemCount = 0;
        try {
            basketDatabase.open();
            basketItemCount = basketDatabase.count();
            AppUtils.logDebug(logTag, "Number of items in basket: " + basketItemCount);
            basketDatabase.close();
        } catch (SQLException e) {
            AppUtils.logDebug(logTag, e.getMessage());
            e.printStackTrace();
        }
        return basketItemCount;
    }

    /**
     * Uses the {@link ConnectivityManager} to check if any of the available networks is connected.
     *
     * @return {@code true} if an available connected network is found, {@code false} otherwise.
     */
    public boolean isNetworkConnected() {
        // Any single network in the CONNECTED state is enough to return true; a missing service or
        // an empty list gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as isNetworkConnected, written with an index loop; it returns the same result.
     */
    public boolean isNetworkConnectedByIndex() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int index = 0; index < info.length; index++) {
                    if (info[index].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
