package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeEmailActivity;

import android.view.View;

/**
 * The update button sends the new email once the password has been accepted and the email is
 * valid; before that it asks for the password again.
 */
public class ChangeEmailSubmitListener implements View.OnClickListener {
    public final ChangeEmailActivity activity;

    public ChangeEmailSubmitListener(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isAuthenticated) {
            activity.showPasswordDialog();
            return;
        }
        String newEmail = activity.newEmailField.getText().toString().trim();
        if (activity.validateEmail(newEmail)) {
            activity.sendNewEmailRequest(newEmail);
        }
    }
}
