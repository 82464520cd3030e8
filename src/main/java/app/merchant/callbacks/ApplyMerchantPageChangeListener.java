package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ApplyMerchantActivity;

import android.support.v4.view.ViewPager;

public class ApplyMerchantPageChangeListener implements ViewPager.e_2{
    public final ApplyMerchantActivity activity;

    public ApplyMerchantPageChangeListener(ApplyMerchantActivity activity){
        this.activity = activity;
    }
    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {
        if (position > 0) {
            activity.d().d(true);
            activity.d().b(R.drawable.back_blue);
        } else {
            activity.d().d(false);
        }
    }

    @Override
    public void a(int state) {

    }
}
