/*
 * Popup-menu handler on the add-category screen that sends the chosen entry to the camera picker
 * or the gallery picker.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryActivity;

import android.view.MenuItem;

public class AddCategoryMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {

	public final AddCategoryActivity activity;

	public AddCategoryMenuListener(AddCategoryActivity activity) {
		this.activity = activity;

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The two ids are checked independently, and an item matching neither does nothing.
		if (item.getItemId() == R.id.iPickCamera) {
			AddCategoryActivity.callOpenCamera(activity);
		}
		if (item.getItemId() == R.id.iPickGallery) {
			AddCategoryActivity.callOpenGallery(activity);
		}

		// Returns false, which reports the click as unhandled to the popup menu whichever branch
		// ran.
		return false;
	}
}
