/*
 * Opens the category popup menu for the clicked row.
 */
package app.merchant.ui;

import android.view.View;

public class CategoryItemClickListener implements View.OnClickListener {
    public final MyShopFragment.CategoryAdapter adapter;
    public final MyShopFragment.CategoryAdapter.CategoryViewHolder holder;

    public CategoryItemClickListener(MyShopFragment.CategoryAdapter adapter, MyShopFragment.CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The holder's position is read at click time, so the menu targets the holder's current
        // position rather than one fixed when the listener was made.
        adapter.showMenu(v, holder.getPosition());
    }
}
