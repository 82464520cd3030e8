// Stand-in for app.audio.TonePlayer of the audio-jack card reader SDK (not in the recovered tree):
// plays commands to the reader on the channel opposite the power tone. With no reader here, each
// command it plays is put in the sent queue, where a run or a test can read it (and feed the
// reader's reply to AudioCapture).
package app.audio;

import java.util.concurrent.LinkedBlockingQueue;

public class TonePlayer {
    /** Commands played to the reader, oldest first. */
    public static final LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<>();
    private static volatile boolean legacyMode = false;

    public final SwipeHandler handler;
    public final int frequency;
    public final int sampleRate;
    public final int channel;
    public final short defaultSignal;
    public final short otherSignal;
    public final boolean shortenDelay;
    private volatile boolean active = false;

    public TonePlayer(SwipeHandler handler, int frequency, int sampleRate, int channel,
                      short defaultSignal, short otherSignal, boolean shortenDelay) {
        this.handler = handler;
        this.frequency = frequency;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.defaultSignal = defaultSignal;
        this.otherSignal = otherSignal;
        this.shortenDelay = shortenDelay;
    }

    public static void setLegacyMode(boolean legacy) {
        legacyMode = legacy;
    }

    public static boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isActive() {
        return active;
    }

    public void start2() {
        active = true;
    }

    public void enqueueHex(String hexCommand) {
        if (active) {
            sent.add(hexCommand);
        }
    }

    public void stop() {
        active = false;
    }
}
