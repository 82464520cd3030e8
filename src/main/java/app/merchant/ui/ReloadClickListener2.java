package app.merchant.ui;

import android.util.Log;
import android.view.View;

/**
 * Every click reloads MyShopFragment's categories.
 */
public class ReloadClickListener2 implements View.OnClickListener {

    private final MyShopFragment fragment;

    public ReloadClickListener2(MyShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d("Marlow", "227");
        MyShopFragment.loadCategories(fragment);
    }
}
