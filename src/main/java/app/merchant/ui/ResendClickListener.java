/*
 * Requests the security questions again whenever the attached view is clicked, by calling the
 * fragment's loader.
 */
package app.merchant.ui;

import android.view.View;

public class ResendClickListener implements View.OnClickListener {
    public final SignUpQuestionFragment owner;

    public ResendClickListener(SignUpQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadSecurityQuestions();
    }
}
