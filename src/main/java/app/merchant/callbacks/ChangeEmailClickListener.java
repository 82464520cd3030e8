/*
 * Click handler that only finishes ChangeEmailActivity, returning to the screen below without
 * sending any email change.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ChangeEmailActivity;

import android.view.View;

/**
 * The cancel button closes the change-email screen.
 */
public class ChangeEmailClickListener implements View.OnClickListener {
    public final ChangeEmailActivity activity;

    public ChangeEmailClickListener(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
