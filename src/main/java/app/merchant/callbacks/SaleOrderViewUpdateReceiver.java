/*
 * Redraws the item area of the sale order details screen from the activity's loading and loaded
 * flags whenever its broadcast arrives. While loading, it shows a progress indicator inside the
 * no-item layout. Once loaded, it shows either the empty message or the list. With neither flag
 * set, it shows the failed layout with the connection message. Each branch sets every view it
 * touches, so views from the previous state do not stay visible.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class SaleOrderViewUpdateReceiver extends BroadcastReceiver {

    private final SaleOrderDetailsActivity activity;

    public SaleOrderViewUpdateReceiver(SaleOrderDetailsActivity a){

        activity = a;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(activity.isLoading){

            // If items are already loaded, loading again changes nothing, so a refresh keeps the
            // current list on screen.
            if(!activity.isLoaded){
                activity.itemsList.setVisibility(View.GONE);
                SaleOrderDetailsActivity.getNoItemExistsLayout(activity).setVisibility(View.GONE);
                SaleOrderDetailsActivity.getNoItemFailedLayout(activity).setVisibility(View.GONE);
                SaleOrderDetailsActivity.getNoItemLayout(activity).setVisibility(View.VISIBLE);
                SaleOrderDetailsActivity.getItemsProgress(activity).setVisibility(View.VISIBLE);
            }

        }else if(activity.isLoaded){

            // A null list is treated like an empty one and shows the no-items message with the
            // cloud-off image.
            if(activity.items == null || activity.items.isEmpty()){

                activity.itemsList.setVisibility(View.GONE);
                SaleOrderDetailsActivity.getItemsProgress(activity).setVisibility(View.GONE);
                SaleOrderDetailsActivity.getNoItemFailedLayout(activity).setVisibility(View.GONE);
                SaleOrderDetailsActivity.getRefreshItemsImage(activity).setImageResource(R.drawable.ic_cloud_off_svg);

                SaleOrderDetailsActivity.getNoItemExistsText(activity).setText(R.string.dont_have_anyitem);
                SaleOrderDetailsActivity.getNoItemLayout(activity).setVisibility(View.VISIBLE);
                SaleOrderDetailsActivity.getNoItemExistsLayout(activity).setVisibility(View.VISIBLE);

            } else {

                SaleOrderDetailsActivity.getNoItemLayout(activity).setVisibility(View.GONE);

                activity.itemsList.setVisibility(View.VISIBLE);
                activity.itemsAdapter.notifyDataSetChanged();

                activity.items.get(0).getNote();
                // The status text comes from the first item's note; the non-empty check above
                // keeps get(0) in range.
                activity.statusText.setText(activity.items.get(0).getNote());

            }


        }else {

            // When the screen is neither loading nor loaded, it is treated as a failed load, so
            // the failed layout and connection message replace the progress and empty views.
            activity.itemsList.setVisibility(View.GONE);

            SaleOrderDetailsActivity.getNoItemLayout(activity).setVisibility(View.VISIBLE);

            SaleOrderDetailsActivity.getRefreshItemsImage(activity).setImageResource(R.drawable.ic_cloud_off_svg);
            SaleOrderDetailsActivity.getNoItemFailedText(activity).setText(R.string.interent_connection);

            SaleOrderDetailsActivity.getItemsProgress(activity).setVisibility(View.GONE);
            SaleOrderDetailsActivity.getNoItemExistsLayout(activity).setVisibility(View.GONE);
            SaleOrderDetailsActivity.getNoItemFailedLayout(activity).setVisibility(View.VISIBLE);

        }

    }
}
