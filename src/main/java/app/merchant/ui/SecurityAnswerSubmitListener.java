/*
 * On submit, takes the question id of the selected spinner row and the typed answer, and passes
 * both to the fragment only if both of its checks accept them.
 */
package app.merchant.ui;

import android.view.View;

public class SecurityAnswerSubmitListener implements View.OnClickListener {
    public final SecurityQuestionFragment fragment;

    public SecurityAnswerSubmitListener(SecurityQuestionFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        // This is the adapter's item id narrowed to int, so it is a question id, not the row
        // position.
        int targetQuestionId = (int) fragment.questionAdapter.getItemId(fragment.questionSpinner.getSelectedItemPosition());
        String answer = fragment.answerInput.getText().toString();
        if (SecurityQuestionFragment.isQuestionSelected(fragment, targetQuestionId) &&
                SecurityQuestionFragment.isAnswerEntered(fragment, answer)) {
            fragment.notifyQuestionSelected(targetQuestionId, answer);
        }
    }
}
