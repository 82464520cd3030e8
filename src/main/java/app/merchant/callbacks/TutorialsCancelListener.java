/*
 * Finishes Tutorials_Activity whenever the dialog this listener is set on is cancelled, for
 * example with the back key.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.Tutorials_Activity;

import android.content.DialogInterface;

public class TutorialsCancelListener implements DialogInterface.OnCancelListener {
    public final Tutorials_Activity tutorialsActivity;

    public TutorialsCancelListener(Tutorials_Activity tutorialsActivity) {
        this.tutorialsActivity = tutorialsActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        tutorialsActivity.finish();
    }
}
