/*
 * Schedules a basket size refresh on the category items screen each time a broadcast arrives; the
 * intent's contents are ignored.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class CategoryItemsReceiver extends BroadcastReceiver {
    public final CategoryItemsActivity activity;

    public CategoryItemsReceiver(CategoryItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A Handler built with no arguments uses the looper of the receiving thread, and the
        // update runs 200 ms later.
        new Handler().postDelayed(new BasketSizeUpdater(this), 200);
    }
}
