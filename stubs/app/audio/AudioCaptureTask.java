// Stand-in for app.audio.AudioCaptureTask of the audio-jack card reader SDK (not in the recovered
// tree): the capture thread. It marks the reader ready while the power tone runs, and passes each
// message fed to AudioCapture.signals to SwipeHandler.notifyMessage until the capture is stopped.
// A reply with the success prefix means the reader accepted a command (sending works).
package app.audio;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public class AudioCaptureTask implements Runnable {
    public final AudioCapture capture;

    public AudioCaptureTask(AudioCapture capture) {
        this.capture = capture;
    }

    @Override
    public void run() {
        SwipeHandler handler = capture.handler;
        capture.reading = true;
        try {
            while (capture.running) {
                ToneTrack tone = handler.recorder;
                if (tone != null && tone.running && !handler.isReady()) {
                    handler.setReady(true);
                }
                String message = AudioCapture.signals.poll(20, TimeUnit.MILLISECONDS);
                if (message == null) {
                    continue;
                }
                if (!capture.running) {
                    // stopped meanwhile: keep the message for the next capture
                    AudioCapture.signals.add(message);
                    break;
                }
                if (SwipeDebug.isEnabled()) {
                    Log.d("AudioCapture", "received " + message.length() + " chars");
                }
                if (message.startsWith(CommandCodes.successPrefix)) {
                    handler.setSending(true);
                }
                handler.notifyMessage(message);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            capture.reading = false;
            capture.stopped = true;
        }
    }
}
