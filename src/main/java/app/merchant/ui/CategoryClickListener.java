/*
 * Click listener for a category tile that opens CategoryItemsActivity with the bound Category
 * under the "category" extra, using the adapter's fragment both as the context and to start the
 * screen.
 */
package app.merchant.ui;

import af.hesab.app.merchant.activities.CategoryItemsActivity;
import af.hesab.app.merchant.model.Category;

import android.content.Intent;
import android.view.View;

public class CategoryClickListener implements View.OnClickListener {

    private final Category category;
    private final MyShopFragment.CategoryAdapter adapter;

    public CategoryClickListener(MyShopFragment.CategoryAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getContext(), CategoryItemsActivity.class);
        intent.putExtra("category", category);
        adapter.fragment.startActivity(intent);
    }
}
