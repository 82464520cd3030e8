/*
 * Keyboard action handler for a basket row's price field: on the Done or Go action it commits the
 * price through the row's view holder, using the item and position captured when the listener was
 * built.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BasketActivity;
import af.hesab.app.merchant.model.BasketItem;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class BasketEditorActionListener implements TextView.OnEditorActionListener {
    private final BasketActivity.ItemAdapter.ItemViewHolder holder;
    private final BasketItem item;
    private final int position;

    public BasketEditorActionListener(BasketActivity.ItemAdapter.ItemViewHolder holder, BasketItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_GO) {
            holder.commitPrice(item, position);
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling for it
        // still runs.
        return false;
    }
}
