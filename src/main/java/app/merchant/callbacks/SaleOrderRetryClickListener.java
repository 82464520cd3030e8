/*
 * Retries loading the sale order items on click, but only for orders not marked as direct; for
 * direct orders the click does nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;

import android.view.View;

public class SaleOrderRetryClickListener implements View.OnClickListener {

    private final SaleOrderDetailsActivity activity;

    public SaleOrderRetryClickListener(SaleOrderDetailsActivity a){

        activity = a;

    }

    @Override
    public void onClick(View v) {

        if(!activity.isDirect){

            SaleOrderDetailsActivity.requestItems(activity);
        }


    }
}
