package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CategoryItemsActivity;

import android.content.Intent;

import app.common.AppUtils;

/**
 * Failure of the category items request: clears the loading flag and redraws, which shows the
 * connection problem panel while nothing is loaded.
 */
public class CategoryItemsErrorCallback implements com.android.volley.Response.ErrorListener {
    public final CategoryItemsActivity activity;

    public CategoryItemsErrorCallback(CategoryItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.isLoading = false;
        activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyShopItemsReceiver"));
        AppUtils.handleVolleyError(error, CategoryItemsActivity.TAG);
    }
}
