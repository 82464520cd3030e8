/*
 * Click handler that commits a basket row's price through its view holder, passing the item and
 * adapter position captured at construction; it does the same as the Done action in
 * BasketEditorActionListener.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.model.BasketItem;

import android.view.View;

public class BasketQuantityClickListener implements View.OnClickListener {
    private final BasketActivity.ItemAdapter.ItemViewHolder holder;
    private final BasketItem item;
    private final int position;

    public BasketQuantityClickListener(BasketActivity.ItemAdapter.ItemViewHolder holder, BasketItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.commitPrice(item, position);
    }
}
