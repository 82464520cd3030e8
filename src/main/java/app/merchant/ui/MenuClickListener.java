/*
 * Opens the add-category screen on click with operation 4, no category and position -1, the add
 * case.
 */
package app.merchant.ui;

import android.view.View;

public class MenuClickListener implements View.OnClickListener {
    public final MyShopFragment owner;

    public MenuClickListener(MyShopFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MyShopFragment.openAddCategory(owner, 4, null, -1);
    }
}
