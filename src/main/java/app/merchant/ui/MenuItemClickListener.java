package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.MenuItem;

/**
 * Image source menu of the business step: the camera or the gallery for the document chosen
 * before the menu opened. Returning false reports the click as not handled.
 */
public class MenuItemClickListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    private final BusinessInfoFragment fragment;

    public MenuItemClickListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.iPickCamera) {
            BusinessInfoFragment.takePhoto(fragment);
        }

        if (item.getItemId() == R.id.iPickGallery) {
            BusinessInfoFragment.openLicenceFilePicker(fragment);
        }

        return false;
    }
}
