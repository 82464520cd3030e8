// Stand-in for app.util.AudioUtils of the audio-jack card reader SDK (not in the recovered tree):
// channel constants and the stream-volume helpers SwipeHandler and HeadsetReceiver call, done
// with the platform AudioManager.
package app.util;

import android.content.Context;
import android.media.AudioManager;

public final class AudioUtils {
    public static final int CHANNEL_LEFT = 1;
    public static final int CHANNEL_RIGHT = 2;

    // volumes saved by saveVolumes, -1 when nothing is saved
    private static int savedMusicVolume = -1;

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void setMaxVolumeForDevice(Context context, int stream) {
        AudioManager am = audioManager(context);
        am.setStreamVolume(stream, am.getStreamMaxVolume(stream), 0);
    }

    public static void raiseStreamVolume(Context context, int stream) {
        audioManager(context).adjustStreamVolume(stream, AudioManager.ADJUST_RAISE, 0);
    }

    public static void muteStream(Context context, int stream) {
        audioManager(context).setStreamVolume(stream, 0, 0);
    }

    public static void saveVolumes(Context context) {
        savedMusicVolume = audioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void restoreVolumes(Context context) {
        if (savedMusicVolume >= 0) {
            audioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
        }
    }
}
