/*
 * Click handler that reports a cancelled result to the AddCategoryItemSheet it holds; it only sets
 * RESULT_CANCELED and does not finish the sheet itself.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.app.Activity;
import android.view.View;

public class AddCategoryItemCancelListener implements View.OnClickListener {
    public final AddCategoryItemSheet addCategorySheet;

    public AddCategoryItemCancelListener(AddCategoryItemSheet addCategoryItemSheet) {
        this.addCategorySheet = addCategoryItemSheet;
    }

    @Override
    public void onClick(View view) {
        addCategorySheet.setResult(Activity.RESULT_CANCELED);
    }
}
