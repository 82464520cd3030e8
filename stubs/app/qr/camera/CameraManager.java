// Stand-in for app.qr.camera.CameraManager (the camera driver of the QR scanner, missing from the
// recovered tree). There is no camera here: a run or a test feeds preview frames (the luminance
// plane of a frame, one byte per pixel) with feedFrame(...). Each requestPreviewFrame hands the
// next fed frame to the given handler, as the camera's preview callback would, for the app's own
// decoding path (app.qr.decode) to decode.
package app.qr.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CameraManager {

    /** One preview frame: its luminance bytes and size. */
    public static final class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        public Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    /** Frames the camera would deliver, oldest first. */
    public static final LinkedBlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

    private static CameraManager cameraManager;

    private final Context context;
    private volatile boolean open;
    private volatile boolean previewing;
    private volatile boolean torchOn;
    private Thread frameThread;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static void feedFrame(byte[] luminance, int width, int height) {
        frames.add(new Frame(luminance, width, height));
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public void closeDriver() {
        stopPreview();
        open = false;
        torchOn = false;
    }

    public void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        if (frameThread != null) {
            frameThread.interrupt();
            frameThread = null;
        }
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void turnOnFlash() {
        if (open) {
            torchOn = true;
        }
    }

    public void turnOffFlash() {
        torchOn = false;
    }

    /**
     * Delivers the next fed frame to handler as message (arg1 width, arg2 height, obj the bytes),
     * once, as soon as one is there and while the preview runs.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (!previewing) {
            return;
        }
        frameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (previewing) {
                        Frame frame = frames.poll(50, TimeUnit.MILLISECONDS);
                        if (frame != null) {
                            if (previewing) {
                                handler.obtainMessage(message, frame.width, frame.height, frame.data).sendToTarget();
                            } else {
                                frames.add(frame);
                            }
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "camera-preview");
        frameThread.setDaemon(true);
        frameThread.start();
    }

    /**
     * The square in the middle of the screen where the code is to be held: three quarters of the
     * shorter side of the display.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        if (side <= 0) {
            return null;
        }
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
