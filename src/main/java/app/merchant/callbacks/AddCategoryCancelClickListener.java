/*
 * Cancel handler for the add-category screen: it sets RESULT_CANCELED before finishing, so the
 * caller receives the cancel result when the activity closes.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import android.app.Activity;
import android.view.View;

public class AddCategoryCancelClickListener implements View.OnClickListener {
    private final AddCategoryActivity activity;

    public AddCategoryCancelClickListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
