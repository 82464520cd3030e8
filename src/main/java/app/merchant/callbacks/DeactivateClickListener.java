/*
 * On a tap, starts the deactivation request, but only once the activity has confirmed the
 * password; before that the tap does nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.DeactivateActivity;

import android.util.Log;
import android.view.View;

public class DeactivateClickListener implements View.OnClickListener{
    public final DeactivateActivity activity;

    public DeactivateClickListener(DeactivateActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.isAuthenticated) {
            Log.d("auth", "" + activity.isAuthenticated);
            DeactivateActivity.sendDeactivateRequest(activity);
        }
    }
}
