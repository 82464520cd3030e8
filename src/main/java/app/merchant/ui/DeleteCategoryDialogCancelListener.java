/*
 * A dialog button that only cancels its dialog, whichever button index is passed.
 */
package app.merchant.ui;

import android.content.DialogInterface;

public class DeleteCategoryDialogCancelListener implements DialogInterface.OnClickListener
{
    public final CategoryMenuListener menuListener;

    public DeleteCategoryDialogCancelListener(CategoryMenuListener menuListener) { this.menuListener = menuListener; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
