/*
 * Builds each welcome slide from the same position in the activity's three resource arrays.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.WelcomePageActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.merchant.ui.WelcomePageFragment;

/**
 * The welcome slides: one page for each entry of the activity's image, title and text arrays.
 */
public class WelcomePagerAdapter extends FragmentPagerAdapter {

    public final WelcomePageActivity activity;

    public WelcomePagerAdapter(WelcomePageActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The arrays are read at the same index, so titleResIds and subtitleResIds shorter than
        // imageResIds make this throw ArrayIndexOutOfBoundsException.
        return WelcomePageFragment.newInstance(activity.imageResIds[position],
                activity.titleResIds[position], activity.subtitleResIds[position]);
    }

    @Override
    public int getCount() {
        // The page count comes from imageResIds alone.
        return activity.imageResIds.length;
    }
}
