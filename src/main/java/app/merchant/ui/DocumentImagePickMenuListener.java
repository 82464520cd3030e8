/*
 * The document image popup menu opens the camera or the gallery of the personal-info step, chosen
 * by item id. It returns false for every item.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.MenuItem;

public class DocumentImagePickMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    public final PersonalInfoFragment fragment;

    public DocumentImagePickMenuListener(PersonalInfoFragment f) {
        fragment = f;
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
