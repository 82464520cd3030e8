/*
 * Finishes the terms and conditions activity when the dialog it is registered on is cancelled, so
 * the screen closes together with its dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.TermsConditionsActivity;

import android.content.DialogInterface;

public class TermsConditionsCancelListener implements DialogInterface.OnCancelListener {

    public final TermsConditionsActivity activity;

    public TermsConditionsCancelListener(TermsConditionsActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
