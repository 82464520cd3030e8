/*
 * Applies the language chosen from the welcome screen's popup menu by mapping each of three menu
 * items to a language code and restarting the activity. Unlike the dialog listener, it does not
 * compare the choice with the current language.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.view.MenuItem;

public class LanguageMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {

    private final WelcomePageActivity activity;

    public LanguageMenuListener(WelcomePageActivity a){

        activity = a;

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.iLangEnglish:
                activity.app.applyLanguage("en");

                //Refresh the page
                activity.restartActivity();
                break;

            case R.id.iLangDari:
                activity.app.applyLanguage("fa");
                activity.restartActivity();
                break;

            case R.id.iLangPashto:
                activity.app.applyLanguage("ps");
                activity.restartActivity();
                break;

        }
        // Returning false reports the click as not consumed, even after a language item was
        // handled.
        return false;

    }

}
