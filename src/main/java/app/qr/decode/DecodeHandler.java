/*
 * Decoding runs on the decode thread's looper. A DECODE message carries a frame's bytes in obj,
 * and its width and height in arg1 and arg2. Each frame gets exactly one reply to the
 * CaptureHandler, and that reply keeps the request loop going. QUIT stops the looper so the thread
 * can end. One reader is set up once with the CaptureHandler's hints and reused for every frame.
 */
package app.qr.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Runs on the decode thread: decodes each preview frame with ZXing and tells the CaptureHandler
 * whether a code was found.
 */
public final class DecodeHandler extends Handler {

    public final CaptureHandler captureHandler;
    /**
     * Used only from the decode thread, through decode.
     */
    public final MultiFormatReader reader;

    public DecodeHandler(Looper looper, CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
        super(looper);
        this.captureHandler = captureHandler;
        this.reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == CaptureHandler.DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureHandler.QUIT) {
            // Quitting this thread's looper ends its loop, which lets the join in
            // CaptureHandler.quit return.
            Looper.myLooper().quit();
        }
    }

    /**
     * data is the frame's luminance plane, width by height bytes.
     */
    public void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // The whole frame is used: crop from 0,0 at full width and height, with no horizontal
        // mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // decodeWithState keeps the hints set in the constructor instead of resetting them on
            // each call.
            rawResult = reader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every frame, whether or not a code was found.
            reader.reset();
        }
        // With a result the reply carries it in obj; with none, DECODE_FAILED makes the
        // CaptureHandler request the next frame.
        if (rawResult != null) {
            Message.obtain(captureHandler, CaptureHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(captureHandler, CaptureHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
