package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.FAQ_Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;

/**
 * Reacts to the FAQ links broadcast. The activity's two flags decide whether to show progress,
 * refresh the list or show an error.
 */
public class FaqReceiver extends BroadcastReceiver {
    public final FAQ_Activity activity;

    public FaqReceiver(FAQ_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("af.hesab.app.merchant.RetriveYoutubeLinks".equalsIgnoreCase(intent.getAction())) {
            if (activity.retrievingLinks) {
                FAQ_Activity.displayProgress(activity, activity.getString(R.string.retriving_Faqs));
            } else {
                // Once retrieval has finished, linksLoaded separates a successful load (list
                // refresh) from a failure (snackbar).
                FAQ_Activity.dismissProgress(activity);
                if (activity.linksLoaded)
                    activity.adapter.notifyDataSetChanged();
                else
                    Snackbar.make(activity.coordinatorLayout, R.string.error_while_loading,
                            Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
