/*
 * Ties one Category to a click handler inside MyShopFragment's category adapter, which reaches the
 * fragment's context and startActivity through adapter.fragment.
 */
package app.merchant.ui;

import app.common.AppUtils;
import af.hesab.app.merchant.activities.CategoryItemsActivity;
import af.hesab.app.merchant.model.Category;

import android.content.Intent;
import android.view.View;

public class CategoryAreaClickListener implements View.OnClickListener
{
    public final MyShopFragment.CategoryAdapter adapter;
    /**
     * Fixed at construction, so each row needs its own listener instance.
     */
    public final Category category;

    public CategoryAreaClickListener(MyShopFragment.CategoryAdapter adapter, Category category)
    {
        this.adapter = adapter;

        this.category = category;
    }

    /**
     * Opens CategoryItemsActivity for this category. The category travels in the "category" extra,
     * so Category has to stay Parcelable or Serializable.
     */
    @Override
    public void onClick(View v)
    {
        Intent i = new Intent(adapter.fragment.getContext(), CategoryItemsActivity.class);
        i.putExtra("category",category);
        // The value logged as the id is the category's sort order, not a separate identifier.
        AppUtils.logDebug(MyShopFragment.getLogTag(), "Id  : " + category.getSortOrder());
        AppUtils.logDebug(MyShopFragment.getLogTag(), "Name: " + category.getName());
        adapter.fragment.startActivity(i);
    }
}
