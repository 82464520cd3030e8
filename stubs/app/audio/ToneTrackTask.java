// Stand-in for app.audio.ToneTrackTask of the audio-jack card reader SDK (not in the recovered
// tree): the thread that keeps the power tone going until the track is stopped.
package app.audio;

public class ToneTrackTask implements Runnable {
    public final ToneTrack track;

    public ToneTrackTask(ToneTrack track) {
        this.track = track;
    }

    @Override
    public void run() {
        try {
            while (track.running) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            track.stopped = true;
        }
    }
}
