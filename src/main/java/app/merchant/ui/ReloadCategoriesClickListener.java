/*
 * Taps hand the held fragment to MyShopFragment's static loadCategories helper. The listener keeps
 * no state of its own beyond that reference.
 */
package app.merchant.ui;

import android.util.Log;
import android.view.View;

/**
 * Every click reloads MyShopFragment's categories.
 */
public class ReloadCategoriesClickListener implements View.OnClickListener {

    private final MyShopFragment fragment;

    public ReloadCategoriesClickListener(MyShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d("Marlow", "227");
        MyShopFragment.loadCategories(fragment);
    }
}
