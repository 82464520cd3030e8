/*
 * Holds one MainActivity and, when the bottom bar reports a selection, moves that activity's
 * shared view pager; the boolean it returns tells the bar whether to mark the tapped item as
 * selected.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.MainActivity;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

/**
 * Bottom navigation of {@link MainActivity}: each menu item shows its page (0 to 3) in the view
 * pager.
 */
public class MainNavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public MainNavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The page numbers are fixed here: iSevices is 0, iMyShop 1, iActivity 2 and iMore 3, so
        // this chain must follow any change to the pager's page order.
        if (id == R.id.iSevices) {
            activity.viewPager.setCurrentItem(0);
        } else if (id == R.id.iMyShop) {
            activity.viewPager.setCurrentItem(1);
        } else if (id == R.id.iActivity) {
            activity.viewPager.setCurrentItem(2);
        } else if (id == R.id.iMore) {
            activity.viewPager.setCurrentItem(3);
        } else {
            // Any other id returns false, so the bar does not select it and the pager stays on its
            // page.
            return false;
        }
        return true;
    }
}
