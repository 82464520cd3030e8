package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.view.MenuItem;

import c.b.l.a.k_2;
import c.b.l.i.sa;

public class CategoryMenuListener implements sa.b_2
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
        // Delete is not done here. It waits for the yes button, and the dialog gets this listener
        // so the position is kept until then.
        if (menuItem.getItemId() == R.id.iDeleteCategory)
        {
            k_2.a_2 builder = new k_2.a_2(adapter.fragment.getActivity());
            builder.a(false);
            builder.a(R.string.wanna_delete);
            builder.b(R.string.confirmation_msg);
            builder.b(R.string.wanna_yes, new DeleteConfirmListener(this));
            builder.a(R.string.wanna_no, new DialogCancelListener2(this));
            k_2 dialog = builder.a();
            dialog.show();
        }
        // Both ids are checked independently; an item matching neither does nothing.
        if (menuItem.getItemId() == R.id.iEditCategory)
        {
            // 3 opens the category sheet in edit mode
            MyShopFragment.openCategorySheet(adapter.fragment, 3, adapter.fragment.categories.get(position), position);
        }
        // Returns false for every item, handled or not.
        return false;
    }
}
