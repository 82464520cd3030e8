/*
 * Finishes the change-security-question activity when the dialog it is registered on is cancelled,
 * so cancelling that dialog also closes the screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;

import android.content.DialogInterface;

public class ChangeSecurityQuestionCancelListener implements DialogInterface.OnCancelListener {

    public final ChangeSecurityQuestionActivity activity;

    public ChangeSecurityQuestionCancelListener(ChangeSecurityQuestionActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onCancel(DialogInterface di) {
        this.activity.finish();
    }
}
