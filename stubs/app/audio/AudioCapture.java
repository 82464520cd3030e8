// Stand-in for app.audio.AudioCapture of the audio-jack card reader SDK (not in the recovered
// tree). The real class records the jack's microphone line and demodulates what the reader sends.
// Here there is no reader: a run or a test feeds what the reader would send, already demodulated
// to space-separated hex bytes, with feed(...) or feedTrack(...). While a capture is running its
// AudioCaptureTask hands each fed message to SwipeHandler.notifyMessage, the app's own path to
// the SwipeListeners. The reader counts as heard (ready) while the power tone runs.
package app.audio;

import android.media.AudioRecord;

import java.io.Closeable;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioCapture {
    /** What the reader sends, in order, waiting for a running capture. */
    public static final LinkedBlockingQueue<String> signals = new LinkedBlockingQueue<>();

    public final SwipeHandler handler;
    public final int sampleRate;
    public final short filterSignal;
    public final String name;
    public final int bufferCount;
    public final boolean shortenDelay;

    public volatile boolean running = false;
    public volatile boolean stopped = true;
    public volatile boolean reading = false;
    public AudioRecord audioRecord;
    public Closeable firstStage;
    public Closeable secondStage;

    public AudioCapture(SwipeHandler handler, int sampleRate, short filterSignal, String name,
                        int bufferCount, boolean shortenDelay) {
        this.handler = handler;
        this.sampleRate = sampleRate;
        this.filterSignal = filterSignal;
        this.name = name;
        this.bufferCount = bufferCount;
        this.shortenDelay = shortenDelay;
    }

    /** Queues one message as the reader sends it: space-separated hex bytes, e.g. "42 34". */
    public static void feed(String hexMessage) {
        signals.add(hexMessage);
    }

    /** Queues a swiped card's track text, turned into the reader's hex bytes. */
    public static void feedTrack(String track) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < track.length(); i++) {
            if (i > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02x", (int) track.charAt(i)));
        }
        feed(hex.toString());
    }
}
