/*
 * Applies the language picked from a dialog list on the welcome screen and restarts the activity
 * so the page is shown again, then dismisses the dialog.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.DialogInterface;

public class LanguageDialogClickListener implements android.content.DialogInterface.OnClickListener {

    private final WelcomePageActivity activity;

    public LanguageDialogClickListener(WelcomePageActivity a){

        activity = a;

    }

    @Override
    public void onClick(DialogInterface dialog, int item) {

        // Picking the language that is already selected skips both the apply and the restart.
        // Indexes other than 0, 1 and 2 also change nothing, and the dialog is dismissed in every
        // case.
        if (activity.selectedLanguageIndex() != item) {

            //change language only if different
            switch (item) {
                case 0://English
                    activity.app.applyLanguage("en");
                    //Refresh the page
                    activity.restartActivity();
                    break;
                case 1://Dari
                    activity.app.applyLanguage("fa");
                    activity.restartActivity();
                    break;
                case 2://Pashto
                    activity.app.applyLanguage("ps");
                    activity.restartActivity();
                    break;

            }
        }

        activity.languageDialog.dismiss();

    }
}
