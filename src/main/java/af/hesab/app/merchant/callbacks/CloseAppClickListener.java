package af.hesab.app.merchant.callbacks;

import android.app.Activity;
import android.view.View;

/**
 * Closes the app: the activity and every activity below it in its task.
 */
public class CloseAppClickListener implements View.OnClickListener {

    public final Activity activity;

    public CloseAppClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishAffinity();
    }
}
