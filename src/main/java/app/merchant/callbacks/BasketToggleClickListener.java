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
        // Taps while already editing are ignored; editing ends through commitEdit from the
        // quantity button or keyboard action.
        if (!BasketActivity.ItemAdapter.ItemViewHolder.isEditing(holder)) {
            BasketActivity.ItemAdapter.ItemViewHolder.setEditing(holder, true);
            BasketActivity.ItemAdapter.ItemViewHolder.refreshEditState(holder);
        }
    }
}
