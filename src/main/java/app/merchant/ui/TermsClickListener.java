package app.merchant.ui;

import android.view.View;

/**
 * Terms and conditions link: loads the terms text, which TermsReceiver then shows in a dialog.
 */
public class TermsClickListener implements View.OnClickListener {
    public final SignUpQuestionFragment owner;

    public TermsClickListener(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadAllSecurityQuestions();
    }
}
