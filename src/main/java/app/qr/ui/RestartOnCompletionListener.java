package app.qr.ui;

import af.hesab.app.merchant.qrmodule.activity.QrScannerActivity;

import android.media.MediaPlayer;

/**
 * Rewinds the media player to the start when playback completes.
 *
 */
public class RestartOnCompletionListener implements MediaPlayer.OnCompletionListener {

    public final QrScannerActivity scanner;

    public RestartOnCompletionListener(QrScannerActivity scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only rewinds to the start. Nothing here calls start, so playback does not resume by
        // itself.
        mediaPlayer.seekTo(0);
    }

}
