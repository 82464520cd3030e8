/*
 * Tap handler for a basket row: it keeps the row's view holder and adapter position and, on click,
 * passes the tapped view and that position to the holder's showItemMenu.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity.ItemAdapter.ItemViewHolder;

import android.view.View;

public class BasketItemViewClickListener implements View.OnClickListener {

    public final ItemViewHolder holder;
    public final int position;

    public BasketItemViewClickListener(ItemViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.showItemMenu(v, position);
    }
}
