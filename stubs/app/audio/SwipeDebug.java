// Stand-in for app.audio.SwipeDebug of the audio-jack card reader SDK (not in the recovered
// tree): the switch for the reader's debug logging, which AudioCapture follows.
package app.audio;

public class SwipeDebug {
    private static volatile boolean enabled = false;

    public void setEnabled(boolean enabled) {
        SwipeDebug.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
