/*
 * Pager adapter that serves fragments in the order they were added.
 */
package com.altavan.driverecorder.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FrgPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FrgPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        // Additions made after the pager has read getCount need a notifyDataSetChanged call from
        // the caller.
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within 0..getCount()-1, or List.get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
