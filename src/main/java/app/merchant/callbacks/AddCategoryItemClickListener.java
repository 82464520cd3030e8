/*
 * Click handler that calls AddCategoryItemSheet.accessShowPopupMenu, passing the clicked view
 * along with the sheet this listener was built with.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.view.View;

public class AddCategoryItemClickListener implements View.OnClickListener {
    public final AddCategoryItemSheet addCategorySheet;

    public AddCategoryItemClickListener(AddCategoryItemSheet addCategoryItemSheet) {
        this.addCategorySheet = addCategoryItemSheet;
    }

    @Override
    public void onClick(View view) {
        AddCategoryItemSheet.accessShowPopupMenu(addCategorySheet, view);
    }
}
