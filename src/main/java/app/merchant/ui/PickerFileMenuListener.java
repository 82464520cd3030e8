/*
 * Routes the file-picker popup to camera, gallery or file selection on MerchantFilesFragment. It
 * returns false, so the click is not reported as consumed.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.MenuItem;

public class PickerFileMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    private final MerchantFilesFragment fragment;

    public PickerFileMenuListener(MerchantFilesFragment fragment) {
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

        if (item.getItemId() == R.id.iPickFile) {
            String deviceName = fragment.app.getDeviceInfo();
            // startsWith is case-sensitive, so the three prefixes cover device strings starting
            // with "samsung", "SAM" or "Sam". Those open the file manager, and all others open the
            // PDF picker.
            if (deviceName.startsWith("samsung") || deviceName.startsWith("SAM") || deviceName.startsWith("Sam")) {
                fragment.openFileManager();
            } else {
                fragment.openPdfPicker();
            }
        }

        return false;
    }
}
