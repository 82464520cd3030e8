// Stand-in for app.audio.ToneTrack of the audio-jack card reader SDK (not in the recovered tree):
// the power tone played on one channel of the jack. The stand-in plays no sound (audioTrack stays
// null); running tells the capture that the reader is powered.
package app.audio;

import android.media.AudioTrack;

public class ToneTrack {
    public final int frequency;
    public final int sampleRate;
    public final int channel;
    public volatile boolean running = false;
    public volatile boolean stopped = true;
    public AudioTrack audioTrack;

    public ToneTrack(int frequency, int sampleRate, int channel) {
        this.frequency = frequency;
        this.sampleRate = sampleRate;
        this.channel = channel;
    }
}
