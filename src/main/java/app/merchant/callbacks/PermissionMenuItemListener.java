/*
 * PopupMenu item-click callback bound to a PermissionActivity; its onMenuItemClick returns false,
 * which tells the support PopupMenu the click was not consumed.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PermissionActivity;

import android.view.MenuItem;

public class PermissionMenuItemListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener{
    public final PermissionActivity permissionActivity;

    public PermissionMenuItemListener(PermissionActivity permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        return false;
    }
}
