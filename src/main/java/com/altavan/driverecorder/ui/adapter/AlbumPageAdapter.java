/*
 * Feeds a FragmentPagerAdapter from a list of fragments. Callers fill the list with addFragment in
 * page order and empty it with cleanFragment. Page titles come from the titles array of string
 * resource ids at the same index, so the array needs an entry for every fragment added.
 */
package com.altavan.driverecorder.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumPageAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> fragments;
    private int[] titles;

    public AlbumPageAdapter(Context context, FragmentManager fm, int[] titles) {
        super(fm);
        this.mContext = context;
        this.fragments = new ArrayList<>();
        this.titles = titles;
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    public void cleanFragment() {
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
    }

    public CharSequence getPageTitle(int i) {
        // The resource id is resolved through the context on each call. For example, page 1 shows
        // the string for titles[1].
        return this.mContext.getString(this.titles[i]);
    }

    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments == null ? 0 : this.fragments.size();
    }
}
