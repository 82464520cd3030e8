/*
 * Finishes the about activity when the dialog this listener is set on is cancelled, so cancelling
 * that dialog also leaves the screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AboutUsActivity;

import android.content.DialogInterface;

public class AboutUsCancelListener implements android.content.DialogInterface.OnCancelListener {

    private final AboutUsActivity activity;

    public AboutUsCancelListener(AboutUsActivity a){

        activity = a;

    }

    @Override
    public void onCancel(DialogInterface dialog) {

        activity.finish();

    }
}
