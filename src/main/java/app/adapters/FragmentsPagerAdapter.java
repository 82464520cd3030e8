/*
 * Pages through a fixed list of fragments: page i is fragments.get(i), and the page count is the
 * list's size.
 */
package app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentsPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();

    public FragmentsPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {

        super(fragmentManager);
        // Replaces the empty initial list with the caller's list, which is kept by reference.
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
