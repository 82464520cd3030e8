/*
 * Routes the choices from the profile-photo popup menu in ProfileSettingsActivity: the camera item
 * opens the camera, the gallery item opens the gallery, and any other item does nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ProfileSettingsActivity;

import android.view.MenuItem;

public class ProfileMenuClickListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    public final ProfileSettingsActivity profileActivity;

    public ProfileMenuClickListener(ProfileSettingsActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.iPickCamera) {
            profileActivity.openCamera();
        }
        if (menuItem.getItemId() == R.id.iPickGallery) {
            profileActivity.openGallery();
        }
        // Returns false even when an item was handled, so the click is reported as not consumed.
        return false;
    }
}
