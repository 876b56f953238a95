/*
 * Serves the top-level project tabs from a fixed fragment array given by the caller, with titles
 * for the first three positions. The state-saving base class may destroy off-screen fragments and
 * save their state.
 */
package com.norbetro.android.ui.adapter;

import android.support.v4.app.Fragment;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;

public class ProjectTabsAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    /**
     * Read from resources when the class is first loaded, so the YKApp context must already exist
     * by then.
     */
    public static final String YKB_TITLE = YKApp.getContext().getString(R.string.ykb);
    public static final String DIRECT_ZONE_TITLE = "直投区";
    public static final String TRANSFER_ZONE_TITLE = "转让区";


    private Fragment[] fragments;

    // constructor
    public ProjectTabsAdapter(android.support.v4.app.FragmentManager fm, Fragment[] fragments) {
        super(fm);

        this.fragments = fragments;
    }

    // 对应fragment的title
    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = null;
        // Positions past 2 get a null title.
        switch (position) {
            case 0:
                pageTitle = YKB_TITLE;
                break;
            case 1:
                pageTitle = DIRECT_ZONE_TITLE;
                break;
            case 2:
                pageTitle = TRANSFER_ZONE_TITLE;
                break;
        }
        return pageTitle;
    }

    // return对应的fragment
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
