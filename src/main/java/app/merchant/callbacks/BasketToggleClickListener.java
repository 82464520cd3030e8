/*
 * Click handler that switches a basket row into editing mode; refreshEditState runs only on that
 * switch, so taps on a row already being edited do nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;

import android.view.View;

public class BasketToggleClickListener implements View.OnClickListener {
    private final BasketActivity.ItemAdapter.ItemViewHolder holder;

    public BasketToggleClickListener(BasketActivity.ItemAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!holder.editing) {
            holder.editing = true;
            holder.refreshEditState();
        }
    }
}
