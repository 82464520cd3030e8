package app.merchant.callbacks2;

/** The password prompt reports to its host: loading started, or the entered text to check. */
public interface LoadingCallback {
    void onLoadingStarted();

    void onLoadingFailed(String text);
}
