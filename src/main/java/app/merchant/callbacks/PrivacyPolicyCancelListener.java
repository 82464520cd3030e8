/*
 * Finishes the privacy policy activity when the dialog it is registered on is cancelled, so
 * cancelling that dialog also closes the screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PrivacyPolicyActivity;

import android.content.DialogInterface;

public class PrivacyPolicyCancelListener implements DialogInterface.OnCancelListener {

    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyCancelListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface di) {
        this.activity.finish();
    }
}
