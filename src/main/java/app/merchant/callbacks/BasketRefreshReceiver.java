/*
 * Refreshes the basket's item count when the broadcast it is registered for arrives. The intent's
 * contents are not read, so any matching broadcast triggers the update.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BasketRefreshReceiver extends BroadcastReceiver {

    private final BasketActivity activity;

    public BasketRefreshReceiver(BasketActivity a){

        activity = a;

    }

    @Override
    public void onReceive(Context context, Intent intent
    ) {

        activity.updateItemCount();

    }
}
