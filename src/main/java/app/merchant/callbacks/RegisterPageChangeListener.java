/*
 * Sets the registration screen's action bar title from the selected pager page: the verify title
 * for page 0 and the register title for page 1.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.RegisterActivity;

import android.support.v4.view.ViewPager;

public class RegisterPageChangeListener implements ViewPager.OnPageChangeListener {
    private final RegisterActivity activity;

    public RegisterPageChangeListener(RegisterActivity act){
        activity = act;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 or 1 leaves the title as it was.
        if (position == 0) {
            activity.getSupportActionBar().setTitle(R.string.verify_button);
        }

        if (position == 1) {
            activity.getSupportActionBar().setTitle(R.string.register);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
