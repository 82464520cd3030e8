/*
 * Opens the next screen when continue is tapped on the welcome page: the permission screen on
 * first use under Android 6.0 or later, where runtime permissions apply, otherwise the login
 * screen.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.LoginActivity;
import af.hesab.app.merchant.activities.PermissionActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

public class WelcomeContinueClickListener implements View.OnClickListener {
    private final WelcomePageActivity activity;

    public WelcomeContinueClickListener(WelcomePageActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // The SDK check comes first, so isFirstTime is not consulted below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.userPrefs.isFirstTime()) {
            intent = new Intent(activity, PermissionActivity.class);
            // The permission screen gets 123 under the ActivityFlag extra.
            intent.putExtra("ActivityFlag", 123);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }

        activity.startActivity(intent);
    }
}
