/*
 * Click listener that opens WelcomePageActivity's language dialog, passing the index returned by
 * getSelectedLanguageIndex.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.view.View;

/**
 * Represents a click listener for
 * {@link WelcomePageActivity} selecting language
 */
public class WelcomePageClickListener implements View.OnClickListener {

    public final WelcomePageActivity activity;

    public WelcomePageClickListener(WelcomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLanguageDialog(WelcomePageActivity.getSelectedLanguageIndex(activity));
    }
}
