/*
 * Start-button handler on the welcome screen. On API 23 (Android M) and above, a first-time user
 * is sent to PermissionActivity with an ActivityFlag extra of 321. Returning users, and all users
 * on older versions, go straight to RegisterActivity.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PermissionActivity;
import af.hesab.app.merchant.activities.RegisterActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

/**
 * Represents the start click listener for {@link WelcomePageActivity}
 */
public class WelcomeStartClickListener implements View.OnClickListener {

    public final WelcomePageActivity activity;

    public WelcomeStartClickListener(WelcomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Runtime permissions exist only from API 23, so older devices skip the permission screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.userPrefs.isFirstTime()) {
                intent = new Intent(activity, PermissionActivity.class);
                intent.putExtra("ActivityFlag", 321);
            } else
                intent = new Intent(activity, RegisterActivity.class);
        } else {
            intent = new Intent(activity, RegisterActivity.class);
        }

        // The welcome activity is not finished here, so it stays on the back stack.
        activity.startActivity(intent);
    }
}
