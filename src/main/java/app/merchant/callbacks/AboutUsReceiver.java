/*
 * Receives a broadcast for AboutUsActivity. Each intent's "aboutus" string extra is copied into
 * the activity's content field, and then the activity's loadContent is called.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AboutUsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Represents {@link BroadcastReceiver} implementation
 * for {@link AboutUsActivity}
 */
public class AboutUsReceiver extends BroadcastReceiver {

    public final AboutUsActivity activity;

    public AboutUsReceiver(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.content = intent.getStringExtra("aboutus");
        activity.loadContent();
    }
}
