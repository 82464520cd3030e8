/*
 * When next is tapped, sends the checked reset option (2, 1 or 0) through
 * ResetOptionFragment.selectOption to the host.
 */
package app.merchant.ui;

import android.view.View;

public class ResetOptionNextClickListener implements View.OnClickListener {
    public final ResetOptionFragment fragment;

    public ResetOptionNextClickListener(ResetOptionFragment r) {
        fragment = r;
    }

    @Override
    public void onClick(View view) {
        fragment.selectOption(ResetOptionFragment.getSelectedOption(fragment));
    }
}
