/*
 * Works like PickerFileMenuListener but offers only camera and gallery. Any other item, including
 * a file option, is ignored, and false is returned so the click is not reported as consumed.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.MenuItem;

public class PickerMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    private final MerchantFilesFragment fragment;

    public PickerMenuListener(MerchantFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.iPickCamera) {
            fragment.openCamera();
        }

        if (item.getItemId() == R.id.iPickGallery) {
            fragment.openGallery();
        }

        return false;
    }
}
