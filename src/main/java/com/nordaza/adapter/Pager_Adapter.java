/*
 * Supplies a ViewPager's pages from a fragment list set by setFragments and gives no page titles.
 * getCount reports zero for a null list, and getItem returns null for a null or empty list,
 * otherwise the fragment at that position.
 */
package com.nordaza.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class Pager_Adapter extends FragmentPagerAdapter{
    private List<Fragment> fragments;

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }


    public Pager_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        return fragments==null||fragments.size()==0?null:fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }
}
