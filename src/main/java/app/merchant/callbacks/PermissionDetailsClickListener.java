/*
 * Click handler that opens PermissionDetailsActivity from the PermissionActivity it holds, using a
 * plain explicit intent with no extras, so the details screen receives no data about which view
 * was clicked.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PermissionActivity;
import af.hesab.app.merchant.activities.PermissionDetailsActivity;

import android.content.Intent;
import android.view.View;

public class PermissionDetailsClickListener implements View.OnClickListener {
    public final PermissionActivity permissionActivity;

    public PermissionDetailsClickListener(PermissionActivity permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(permissionActivity, PermissionDetailsActivity.class);
        permissionActivity.startActivity(intent);
    }
}
