/*
 * Checks images that make a round trip through the server. A profile photo taken on the settings
 * screen is uploaded, and the app loads back the served thumbnail. The merchant's QR number is
 * drawn as a code on two screens and decoded back with ZXing. shown waits for the image loader,
 * which needs both looper work and clock time. decodeQr turns a view's bitmap back into the text
 * it encodes, so the test compares content, not pixels.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.SignedInMerchant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import app.common.AuthPrefs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ServerState;

/** Images the app loads from the server: the uploaded profile photo and the merchant QR code. */
@RunWith(RobolectricTestRunner.class)
public class ServedImagesTest {

    @Test
    public void aNewProfilePhotoIsUploadedThenLoadedBackFromTheServer() throws Exception {
        ServerState.User u = signIn("0702600001", 0);
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        ProfileSettingsActivity screen = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The photo comes from AddCategoryActivityTest's helper, which sets it on the profile
        // image view.
        AddCategoryActivityTest.takePhoto(screen, R.id.ivProfileImage);
        // The local image path appears in preferences only after the upload and the reload.
        idleUntil(() -> prefs.getUserImage() != null);
        // The stored name starts with "profile/" followed by the user id and an underscore.
        assertTrue(u.profileImage.startsWith("profile/" + u.userId + "_"));
        Bitmap saved = BitmapFactory.decodeFile(prefs.getUserImage());
        // The thumbnail key is "p_" plus the name with every dot replaced by "_thumb.", for
        // example "profile/5_a.jpg" gives "p_profile/5_a_thumb.jpg".
        byte[] served = TestMyApp.server.state().uploads.get("p_" + u.profileImage.replace(".", "_thumb."));
        Bitmap thumb = BitmapFactory.decodeByteArray(served, 0, served.length);
        // The saved file has the same size as the served thumbnail.
        assertEquals(thumb.getWidth(), saved.getWidth());
        assertEquals(thumb.getHeight(), saved.getHeight());
    }

    /** Waits for Picasso to put the image in the view: its batches wait on the clock, so the clock moves too. */
    static void shown(ImageView view) throws InterruptedException {
        idleUntil(() -> {
            // Each pass runs due work and moves the clock 50 ms, so batches waiting on time can
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable() instanceof BitmapDrawable;
        });
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with stride w, into a luminance source. The
     * pixels are binarized, and the reader looks for any supported code; it throws if none is
     * found, which fails the test.
     */
    static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void merchantQrCodeScreensShowTheQrCodeOfTheMerchantsNumber() throws Exception {
        ServerState.User u = signIn("0702600002", 0);
        // The expected text is the merchant's QR number as a string.
        String qr = "" + TestMyApp.server.state().merchantOf(u).qrNumber;
        AuthPrefs.getInstance(RuntimeEnvironment.getApplication()).setQrMerchant(qr); // as sign-in stores it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cashback card opens the services screen that shows the merchant's code.
        main.findViewById(R.id.cvCashBack).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        DirectPayWithAziziBankActivity services = Robolectric.buildActivity(DirectPayWithAziziBankActivity.class, open)
                .setup().get();
        shown(services.qrImage);
        assertEquals(qr, decodeQr(services.qrImage));

        // The profile's QR button leads to the full-size view of the same code.
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.qrCodeButton.performClick();
        open = shadowOf(profile).getNextStartedActivity();
        QrCodeFullViewActivity full = Robolectric.buildActivity(QrCodeFullViewActivity.class, open).setup().get();
        shown(full.qrImageView);
        assertEquals(qr, decodeQr(full.qrImageView));
    }
}
