package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.view.View;

/**
 * Retries the items load from the failure panel of {@link CategoryItemsActivity}.
 */
public class CategoryRefreshClickListener implements View.OnClickListener {
    public final CategoryItemsActivity activity;

    public CategoryRefreshClickListener(CategoryItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestItems();
    }
}
