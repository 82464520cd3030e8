/*
 * Hides the shop screen's add-category button while the list scrolls and shows it again once
 * scrolling stops.
 */
package app.merchant.ui;

import android.support.v7.widget.RecyclerView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public final MyShopFragment owner;

    public ScrollVisibilityListener(MyShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            owner.addCategoryButton.show();
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any positive dy hides it, and a negative dy hides it only if it is shown, since && binds
        // tighter than ||.
        if (dy > 0 || dy < 0 && owner.addCategoryButton.isShown()) {
            owner.addCategoryButton.hide();
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
