package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ForgotPasswordActivity;

import android.content.DialogInterface;

/**
 * "Yes" on the go-back question. The security question (2) and email (3) pages are both reached
 * from the option page (1), so they go back to it; the option page goes back to the phone page.
 */
public class PreviousPageClickListener implements DialogInterface.OnClickListener {
    private final ForgotPasswordActivity activity;

    public PreviousPageClickListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int current = activity.pager.getCurrentItem();
        activity.currentPage = current > 1 ? 1 : current - 1;
        activity.pager.setCurrentItem(activity.currentPage);
        dialogInterface.dismiss();
    }
}
