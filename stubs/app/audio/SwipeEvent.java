// Stand-in for app.audio.SwipeEvent of the audio-jack card reader SDK (not in the recovered
// tree): the event SwipeHandler hands its SwipeListeners; data holds the message, for card data
// the space-separated hex bytes the reader sent.
package app.audio;

import java.util.EventObject;

public class SwipeEvent extends EventObject {
    public static final int STATE = 0;
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 2;
    public static final int RESULT_OK = 3;
    public static final int RESULT_ERROR = 4;
    public static final int STATUS = 5;
    public static final int INFO = 6;

    private final int type;
    private final String data;

    public SwipeEvent(Object source, int type, String data) {
        super(source);
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getHexData() {
        return data;
    }
}
