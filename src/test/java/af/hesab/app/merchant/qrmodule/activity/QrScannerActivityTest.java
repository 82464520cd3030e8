/*
 * Runs QrScannerActivity through a Robolectric lifecycle and feeds it grayscale frames through
 * CameraManager.feedFrame. The main looper is then run until the activity finishes, and the test
 * checks the OK result code and the decoded text in the "result" extra. A blank frame goes in
 * first so the scanner must keep going after a frame with nothing in it.
 */
package af.hesab.app.merchant.qrmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import app.qr.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 14: the camera frames go to ZXing and the scanner returns the decoded text. */
@RunWith(RobolectricTestRunner.class)
public class QrScannerActivityTest {

    @Test
    public void aFrameWithACodeFinishesTheScannerWithItsText() throws Exception {
        // Gives every media data source a 100 ms duration with no preparation delay, so the shadow
        // player can prepare whatever the scanner plays.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<QrScannerActivity> c = Robolectric.buildActivity(QrScannerActivity.class).setup();
        QrScannerActivity scanner = c.get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Called directly so the scanner carries on as if the preview surface had been created.
        scanner.surfaceCreated(preview.getHolder());

        CameraManager.feedFrame(new byte[200 * 200], 200, 200); // nothing to decode: scanning goes on
        BitMatrix m = new QRCodeWriter().encode("hesab:merchant:42", BarcodeFormat.QR_CODE, 300, 300);
        int w = m.getWidth(), h = m.getHeight();
        // One luminance byte per pixel, stored row by row: dark modules become 0 and light ones
        // 255. A w by h matrix gives w*h bytes.
        byte[] frame = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        CameraManager.feedFrame(frame, w, h);
        // Waits at most 10 s. If the scanner has not finished by then, the next assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("hesab:merchant:42", shadowOf(scanner).getResultIntent().getStringExtra("result"));
        // Takes the activity through the rest of its lifecycle before the next test.
        c.pause().stop().destroy();
    }
}
