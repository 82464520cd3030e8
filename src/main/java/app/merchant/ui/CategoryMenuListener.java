/*
 * Handles the category popup menu. Delete asks for confirmation in a dialog before removing the
 * category, and edit reopens the category sheet for the row. The row index is fixed when this
 * listener is created, and the dialog's button listeners read it from here.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.MenuItem;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;

public class CategoryMenuListener implements PopupMenu.OnMenuItemClickListener
{
    public final MyShopFragment.CategoryAdapter adapter;
    public final int position;

    public CategoryMenuListener(MyShopFragment.CategoryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        if (menuItem.getItemId() == R.id.iDeleteCategory)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity());
            // The dialog cannot be dismissed with back or an outside tap, so one of the two
            // buttons must be pressed.
            builder.setCancelable(false);
            builder.setMessage(R.string.wanna_delete);
            builder.setTitle(R.string.confirmation_msg);
            builder.setPositiveButton(R.string.wanna_yes, new DeleteConfirmListener(this));
            builder.setNegativeButton(R.string.wanna_no, new DeleteCategoryDialogCancelListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        if (menuItem.getItemId() == R.id.iEditCategory)
        {
            // 3 opens the category sheet in edit mode
            MyShopFragment.openAddCategory(adapter.fragment, 3, adapter.fragment.categories.get(position), position);
        }
        // Returning false reports the click as not consumed in both cases.
        return false;
    }
}
