/*
 * Supplies a ViewPager with the given fragments in list order and names the first three pages,
 * while any later position gets an empty title.
 */
package com.norbetro.android.ui.adapter;

import android.support.v4.app.Fragment;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;

import java.util.ArrayList;

public class InvestmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public static final String TAG = InvestmentPagerAdapter.class.getSimpleName();
    
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    
    public InvestmentPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // Replaces the initial empty list with the caller's list, so getItem and getCount read it
        // directly and a null list fails on first use.
        this.fragments = fragments;
    }
    
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past 2 fall through to default and return this empty string.
        String title = "";
        switch (position) {
        case 0:
            title = YKApp.getInstance().getString(R.string.ykb);
            break;
            
        case 1:
            title = "直投区";
            break;
            
        case 2:
            title = "转让区";
            break;

        default:
            break;
        }
        return title;
    }
}
