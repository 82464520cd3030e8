package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws {@link CategoryItemsActivity} from its loading flags on each items update broadcast.
 */
public class CategoryItemsUpdateReceiver extends BroadcastReceiver {
    public final CategoryItemsActivity activity;

    public CategoryItemsUpdateReceiver(CategoryItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateViews();
    }
}
