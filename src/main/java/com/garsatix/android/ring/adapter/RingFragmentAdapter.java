/*
 * Pager adapter over caller-built fragments kept in a list, with a parallel list of titles matched
 * to fragments by index.
 */
package com.garsatix.android.ring.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RingFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public RingFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * Adds no title, so titles added later no longer line up with their fragments, and
     * getPageTitle past the end of the title list throws.
     */
    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }

    public void addFragmentWithTitle(Fragment fragment,String title){
        fragments.add(fragment);
        titles.add(title);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Returns the stored instance instead of creating one, so the pager gets the same fragment
     * back each time it asks for this position.
     */
    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
