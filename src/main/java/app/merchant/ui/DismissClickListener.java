/*
 * Closes the terms dialog when the view this listener is attached to is clicked.
 */
package app.merchant.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final SignUpQuestionFragment.TermsDialogFragment dialog;

    public DismissClickListener(SignUpQuestionFragment.TermsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
