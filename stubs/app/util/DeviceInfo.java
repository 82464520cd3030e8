// Stand-in for app.util.DeviceInfo of the audio-jack card reader SDK (not in the recovered tree):
// reports the phone's maker, model and SDK level from android.os.Build.
package app.util;

import android.os.Build;

public final class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "unknown" : Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
