// Stand-in for app.audio.DeviceCheck of the audio-jack card reader SDK (not in the recovered
// tree): tells whether a Samsung model is one of those SwipeHandler has fixed settings for.
package app.audio;

public final class DeviceCheck {
    private static final String[] MODELS = {"GT-I9505", "G530H", "G360H", "G316HU", "GT-I9508",
            "GT-I9158", "SM-G7102", "SM-G313H"};

    public static boolean isSupportedModel(String model) {
        if (model == null) {
            return false;
        }
        String upper = model.toUpperCase();
        for (String known : MODELS) {
            if (upper.indexOf(known) >= 0) {
                return true;
            }
        }
        return false;
    }
}
