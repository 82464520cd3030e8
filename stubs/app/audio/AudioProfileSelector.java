// Stand-in for app.audio.AudioProfileSelector of the audio-jack card reader SDK (not in the
// recovered tree): picks the probing profile for this phone (older phones get the legacy one).
package app.audio;

import app.util.AudioUtils;
import app.util.DeviceInfo;

public final class AudioProfileSelector {
    private static final AudioProfile DEFAULT = new AudioProfile(
            new int[]{22050, 16000, 8000},
            new int[]{10000, 8000},
            new int[]{AudioUtils.CHANNEL_LEFT, AudioUtils.CHANNEL_RIGHT},
            new short[][]{{0, 32767}, {0, -32768}, {32767, -32768}, {-32768, 32767}});
    private static final AudioProfile LEGACY = new AudioProfile(
            new int[]{8000, 22050},
            new int[]{8000, 10000},
            new int[]{AudioUtils.CHANNEL_RIGHT, AudioUtils.CHANNEL_LEFT},
            new short[][]{{32767, -32768}, {-32768, 32767}, {0, 32767}, {0, -32768}});

    public static boolean isLegacyDevice() {
        return DeviceInfo.getSdkVersion() < 14;
    }

    public static AudioProfile selectProfile() {
        return isLegacyDevice() ? LEGACY : DEFAULT;
    }
}
