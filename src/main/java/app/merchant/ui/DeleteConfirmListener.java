/*
 * Deletes the category at the menu listener's stored position when the confirmation's positive
 * button is pressed; which button fired is not checked.
 */
package app.merchant.ui;

import android.content.DialogInterface;

public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    public final CategoryMenuListener menuListener;

    public DeleteConfirmListener(CategoryMenuListener menuListener) { this.menuListener = menuListener; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyShopFragment.deleteCategory(menuListener.adapter.fragment, menuListener.position);
    }
}
