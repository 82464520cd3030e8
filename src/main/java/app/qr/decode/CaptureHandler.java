/*
 * Scanning is a message loop between two threads: this handler on the main thread asks
 * CameraManager for a preview frame addressed to the DecodeHandler, and the decode thread answers
 * with DECODE_SUCCEEDED or DECODE_FAILED. The state field gates every step. Frames are requested
 * only while in PREVIEW. A success moves to SUCCESS, so no further frame is requested until
 * restartPreviewAndDecode runs. quit sets DONE, so results still in flight are dropped. The decode
 * thread keeps running until quit sends it QUIT.
 */
package app.qr.decode;

import af.hesab.app.merchant.qrmodule.activity.QrScannerActivity;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.qr.camera.CameraManager;
import app.qrcode.view.ViewfinderResultCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Drives scanning for QrScannerActivity on the main thread: starts the preview, asks the camera
 * for a frame, lets the decode thread decode it, and asks again until a code is found, which goes
 * to the activity's handleDecode.
 */
public final class CaptureHandler extends Handler {

    /**
     * Message codes shared with DecodeHandler: DECODE and QUIT are sent to the decode thread,
     * DECODE_SUCCEEDED and DECODE_FAILED come back here, and RESTART_PREVIEW is handled here.
     */
    public static final int DECODE = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;
    public static final int QUIT = 4;
    public static final int RESTART_PREVIEW = 5;

    /**
     * PREVIEW means a frame request is outstanding, SUCCESS means scanning is paused after a
     * result or before the first request, and DONE means quit has run.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public final QrScannerActivity activity;
    public final HandlerThread decodeThread;
    public final DecodeHandler decodeHandler;
    private State state;

    public CaptureHandler(QrScannerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Points the decoder finds are handed to the activity's viewfinder view as they are found.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                new ViewfinderResultCallback(activity.getViewfinderView()));

        // Decoding runs on its own looper thread so the main thread is not blocked; the
        // DecodeHandler is bound to that looper, not to the caller's.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);

        // SUCCESS is set first because restartPreviewAndDecode acts only from SUCCESS; starting in
        // PREVIEW would mean no frame is ever requested.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        QrScannerActivity.setPreviewing(activity, true);
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // Acts only in PREVIEW, so a result arriving after quit (DONE) or a second result
                // after a success never reaches handleDecode.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) message.obj, null);
                }
                break;
            case DECODE_FAILED:
                // Not found in this frame: ask for the next one.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: DONE first so late results are ignored, then the preview stops, QUIT ends
     * the decode looper, the join waits at most 500 ms, and result messages already queued here
     * are removed.
     */
    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeHandler, QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared, so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    public void restartPreviewAndDecode() {
        // From PREVIEW or DONE this does nothing, so a second call cannot start a second frame
        // request, and a call after quit cannot restart scanning.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            activity.reset_viewfinder();
        }
    }
}
