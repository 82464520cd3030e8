/*
 * Routes popup-menu choices on the add-category-item sheet to its static access methods. The
 * camera item opens the camera, the gallery item opens the gallery, and any other item does
 * nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.view.MenuItem;

public class AddCategoryItemMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {

    public final AddCategoryItemSheet sheet;

    public AddCategoryItemMenuListener(AddCategoryItemSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.iPickCamera) {
            AddCategoryItemSheet.accessOpenCamera(this.sheet);
        }

        if (item.getItemId() == R.id.iPickGallery) {
            AddCategoryItemSheet.accessOpenGallery(this.sheet);
        }
        // Returns false for every item, so the click is never reported as consumed.
        return false;
    }
}
