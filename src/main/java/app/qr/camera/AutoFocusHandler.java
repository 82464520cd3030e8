/*
 * Forwards an autofocus result to the Handler registered through setHandler, as a message with the
 * stored id whose object is the success flag, delivered 1.5 seconds later.
 */
package app.qr.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Autofocus callback that passes the result to the registered Handler after a
 * delay, once per registration.
 *
 */
public final class AutoFocusHandler implements Camera.AutoFocusCallback {

    public static final String TAG = "a";

    public Handler handler;
    public int messageId;

    public void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageId = message;
    }

    @Override
    public void onAutoFocus(boolean successful, Camera camera) {

        if (handler != null) {

            Message result = handler.obtainMessage(messageId, successful);
            handler.sendMessageDelayed(result, 1500L);
            // Clearing the handler makes each setHandler call yield at most one message; later
            // callbacks only log until a handler is set again.
            handler = null;

        } else {

            Log.d(TAG, "Got auto-focus callback, but no handler for it");

        }

    }

}
