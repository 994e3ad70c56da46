/*
 * Pages a list of fragments through FragmentStatePagerAdapter. setFragments copies the given list
 * into the adapter's own and notifies, and since getItemPosition always answers POSITION_NONE the
 * pager drops and rebuilds its pages on each change. setPrimaryItem records the shown page when it
 * is a BaseFragment. release calls onDestroy on each fragment and nulls the list, after which
 * getCount returns 0 and getItem returns null.
 */
package com.garsatix.android.ui.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.garsatix.base.base.BaseFragment;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class FragmentAdapter extends FragmentStatePagerAdapter {


    private ArrayList<Fragment> fragments = new ArrayList<>();

    private FragmentTransaction transaction;

    /**
     * Also read through getPrimaryFragment; null before the first setPrimaryItem or when the shown
     * page is not a BaseFragment.
     */
    public BaseFragment primaryFragment;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        // Begun here but never committed: destroyItem leaves page removal to
        // FragmentStatePagerAdapter, which commits it in finishUpdate.
        transaction = fm.beginTransaction();
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // The null checks here and in getCount cover the state after release.
        if (fragments != null)
            return fragments.get(position);
        return null;
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        super.setPrimaryItem(container, position, object);
        primaryFragment = object instanceof BaseFragment ? (BaseFragment) object : null;
    }

    @Override
    public void finishUpdate(@NotNull ViewGroup container) {
        // Exceptions from the base finishUpdate, which commits the pager's pending fragment
        // transaction, are dropped.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
        }
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        super.destroyItem(container, position, object);
    }

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    public void release() {
        if (fragments != null) {
            try {
                // An exception from any onDestroy ends the loop early, but the list is still
                // cleared and nulled.
                for (Fragment fragment : fragments) {
                    fragment.onDestroy();
                }
            } catch (Exception e) {
            }
            fragments.clear();
            fragments = null;
            transaction = null;
        }
    }


    /**
     * With restoreState empty and saveState returning null, pages are rebuilt from the list rather
     * than restored from saved fragment state.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public BaseFragment getPrimaryFragment() {
        return primaryFragment;
    }
}
