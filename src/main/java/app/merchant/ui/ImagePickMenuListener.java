package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.MenuItem;

/**
 * Starts a camera or gallery pick for the matching item. Every item returns false.
 */
public class ImagePickMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    public final PersonalInfoFragment fragment;

    public ImagePickMenuListener(PersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.iPickCamera) {
            PersonalInfoFragment.openCamera(fragment);
        }
        if (item.getItemId() == R.id.iPickGallery) {
            PersonalInfoFragment.openGallery(fragment);
        }
        return false;
    }
}
