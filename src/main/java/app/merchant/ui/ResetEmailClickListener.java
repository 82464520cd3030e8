/*
 * When the reset button is tapped, sends the email that ResetEmailFragment last read in onResume
 * to the fragment's callback.
 */
package app.merchant.ui;

import android.view.View;

public class ResetEmailClickListener implements View.OnClickListener {
    public final ResetEmailFragment fragment;

    public ResetEmailClickListener(ResetEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sendResetEmail(ResetEmailFragment.getEmail(fragment));
    }
}
