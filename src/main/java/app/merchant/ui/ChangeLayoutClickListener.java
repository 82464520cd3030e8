/*
 * Click handler that switches MyShopFragment's layout through two static helpers on the owner
 * fragment.
 */
package app.merchant.ui;

import android.view.View;

public class ChangeLayoutClickListener implements View.OnClickListener {
    public final MyShopFragment owner;

    public ChangeLayoutClickListener(MyShopFragment owner) {
        this.owner = owner;
    }

    /**
     * Dismisses the menu before refreshing it.
     */
    @Override
    public void onClick(View v) {
        // toggleLayout always runs before setupRecyclerView on each click.
        MyShopFragment.toggleLayout(owner);
        MyShopFragment.setupRecyclerView(owner);
    }
}
