package app.merchant.ui;

import android.view.View;

/**
 * Refresh icon beside the question spinner: requests the security questions again.
 */
public class RefreshQuestionsClickListener implements View.OnClickListener {
    public final SignUpQuestionFragment owner;

    public RefreshQuestionsClickListener(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadSecurityQuestions();
    }
}
