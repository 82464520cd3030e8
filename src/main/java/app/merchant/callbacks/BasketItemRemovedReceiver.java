/*
 * Reacts to a broadcast that a basket row was removed. It deletes the row at the given index from
 * the activity's item list, tells the adapter, then refreshes the item count and total price.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BasketItemRemovedReceiver extends BroadcastReceiver {

    private final BasketActivity activity;

    public BasketItemRemovedReceiver(BasketActivity a){

        activity  =a;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.hasExtra("position")){
            int position = intent.getIntExtra("position",-1);
            // The default of -1 marks a missing index, so a broadcast carrying -1 is ignored. Any
            // other index is used as is, so the sender must pass one inside the list.
            if(position !=-1){
                Log.d("Bsize",""+activity.items.size());
                //If it has value delete item
                activity.items.remove(position);
                activity.adapter.notifyItemRemoved(position);
                activity.adapter.notifyDataSetChanged();
                // The count and total are recomputed after the removal, so both reflect the
                // shorter list.
                activity.updateItemCount();
                activity.updateTotalPrice();
                Log.d("Asize",""+activity.items.size());
            }

        }

    }
}
