/*
 * Callbacks that SwipeHandler fires on each registered listener for lifecycle changes, reader
 * replies, status text and info.
 */
package app.audio;

public interface SwipeListener {
    void onStarted(SwipeEvent aE);
    void onConnected(SwipeEvent aE);
    void onDisconnected(SwipeEvent aE);
    void onStopped(SwipeEvent aE);
    void onInfo(SwipeEvent aE);
    void onStatus(SwipeEvent aE);
    void onData(SwipeEvent aE);
}
