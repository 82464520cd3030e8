/*
 * Closes the FAQ activity when the dialog this listener is set on is cancelled, for example by the
 * back key.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.FAQ_Activity;

import android.content.DialogInterface;

public class FaqCancelListener implements DialogInterface.OnCancelListener {
    public final FAQ_Activity activity;

    public FaqCancelListener(FAQ_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
