package app.merchant.ui;

import android.content.DialogInterface;

public class DialogCancelListener2 implements DialogInterface.OnClickListener
{
    public final CategoryMenuListener menuListener;

    public DialogCancelListener2(CategoryMenuListener menuListener) { this.menuListener = menuListener; }

    /**
     * Only cancels the dialog. The category list and the menu listener are left untouched.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
