package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.view.View;

public class CategoryItemClickListener implements View.OnClickListener {
    private final CategoryItemsActivity.CategoryItemsAdapter.CategoryItemViewHolder holder;

    public CategoryItemClickListener(CategoryItemsActivity.CategoryItemsAdapter.CategoryItemViewHolder holder) {
        this.holder = holder;
    }

    // show the popup menu for this item
    @Override
    public void onClick(View view) {
        // Get the actual position for view from adapter
        holder.adapter.showMoreMenu(view, holder.getAdapterPosition());
    }
}
