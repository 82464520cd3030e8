/*
 * Starts a QR code download when the view is clicked, creating a new DownloadQrCodeTask inner
 * instance of the activity on each click and executing it with the stored image path.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.QrCodeFullViewActivity;

import android.util.Log;
import android.view.View;

public class QrCodeClickListener implements View.OnClickListener {

    private final QrCodeFullViewActivity activity;
    private final String imagePath;

    public QrCodeClickListener(QrCodeFullViewActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View view) {
        Log.d("ImagePath: ", imagePath);
        activity.new DownloadQrCodeTask().execute(imagePath);
    }
}
