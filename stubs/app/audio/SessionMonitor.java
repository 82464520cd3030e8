// Stand-in for app.audio.SessionMonitor of the audio-jack card reader SDK (not in the recovered
// tree): once a configuration is found it tells the listeners (onInfo) which settings are in use.
package app.audio;

import android.content.Context;

public class SessionMonitor {
    private final Context context;
    private final SwipeHandler handler;

    public SessionMonitor(Context context, SwipeHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void startMonitor() {
        handler.notifyInfo("Session configured: " + handler.getPowerFrequency() + ","
                + handler.getPowerChannel() + "," + handler.getSampleRate());
    }
}
