/*
 * Snackbar action that starts loading the security questions again for the fragment that belongs
 * to the given receiver.
 */
package app.merchant.ui;

import android.view.View;

public class RetryLoadClickListener implements View.OnClickListener {
    public final SecurityQuestionLoadReceiver receiver;

    public RetryLoadClickListener(SecurityQuestionLoadReceiver r) {
        receiver = r;
    }

    @Override
    public void onClick(View view) {
        SecurityQuestionFragment.loadSecurityQuestions(receiver.fragment);
    }
}
