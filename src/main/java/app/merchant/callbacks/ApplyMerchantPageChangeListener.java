/*
 * Shows the back arrow on the activity's action bar whenever the pager leaves its first page, and
 * hides it again on the first page; the two scroll callbacks do nothing.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ApplyMerchantActivity;

import android.support.v4.view.ViewPager;

public class ApplyMerchantPageChangeListener implements ViewPager.OnPageChangeListener{
    public final ApplyMerchantActivity activity;

    public ApplyMerchantPageChangeListener(ApplyMerchantActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the only page without the up arrow. For example, selecting page 2 enables it
        // with the blue back drawable, and returning to page 0 disables it.
        if (position > 0) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_blue);
        } else {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
