package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Represents a network change broadcast actions for
 * {@link CategoryItemsActivity}: once connected, loads the items if no load has succeeded or is
 * running.
 */
public class CategoryNetworkReceiver extends BroadcastReceiver {
    public final CategoryItemsActivity activity;

    public CategoryNetworkReceiver(CategoryItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isLoaded && !activity.isLoading && activity.app.isNetworkConnected()) {
            activity.requestItems();
        }
    }
}
