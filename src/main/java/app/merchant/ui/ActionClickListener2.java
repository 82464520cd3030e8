package app.merchant.ui;

import android.view.View;

public class ActionClickListener2 implements View.OnClickListener {
    public final MyShopFragment owner;

    public ActionClickListener2(MyShopFragment owner) {
        this.owner = owner;
    }

    /**
     * Dismisses the menu before refreshing it.
     */
    @Override
    public void onClick(View v) {
        MyShopFragment.toggleLayout(owner);
        MyShopFragment.setupRecyclerView(owner);
    }
}
