/*
 * Reacts to the RetriveYoutubeLinks broadcast by syncing Tutorials_Activity's UI with its flags.
 * While links are still being retrieved it shows progress; otherwise it hides progress and either
 * refreshes the video adapter or shows an error snackbar.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.Tutorials_Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;

public class TutorialsVideoReceiver extends BroadcastReceiver {
    public final Tutorials_Activity tutorialsActivity;

    public TutorialsVideoReceiver(Tutorials_Activity tutorialsActivity) {
        this.tutorialsActivity = tutorialsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared ignoring case, and broadcasts with any other action are ignored.
        if (intent.getAction().equalsIgnoreCase("af.hesab.app.merchant.RetriveYoutubeLinks")) {
            if (tutorialsActivity.isRetrievingLinks) {
                Tutorials_Activity.showProgress(tutorialsActivity,
                        tutorialsActivity.getString(R.string.retriving_video_links));
            } else {
                Tutorials_Activity.hideProgress(tutorialsActivity);
                // areLinksLoaded alone decides between refreshing the list and the error snackbar,
                // so the sender must set it before broadcasting.
                if (tutorialsActivity.areLinksLoaded)
                    tutorialsActivity.adapter.notifyDataSetChanged();
                else
                    Snackbar.make(tutorialsActivity.coordinatorLayout, R.string.error_while_loading,
                            Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
