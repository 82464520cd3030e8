/*
 * Click handler for the snackbar's Reload action. It restarts the security-question load on the
 * activity held by the owning receiver.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeSecurityQuestionActivity;

import android.view.View;

public class ChangeSecurityQuestionClickListener implements View.OnClickListener {

    public final ChangeSecurityQuestionReceiver receiver;

    public ChangeSecurityQuestionClickListener(ChangeSecurityQuestionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        ChangeSecurityQuestionActivity.loadSecurityQuestions(receiver.activity);
    }
}
