/*
 * Supplies the pages of a project detail screen from a list of fragments given by the caller, with
 * fixed titles for the first three positions. When the pager asks for item positions, such as
 * after notifyDataSetChanged, each ProjectInfoFragment or ProjectEntryFragment it holds is told to
 * refresh in place. The position the base class gives is returned unchanged, so the existing
 * fragment instances stay in the pager.
 */
package com.norbetro.android.ui.adapter;

import android.support.v4.app.Fragment;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Project;
import com.norbetro.android.ui.fragment.ProjectEntryFragment;
import com.norbetro.android.ui.fragment.ProjectInfoFragment;
import com.norbetro.android.util.LogUtils;

import java.util.List;

public class ProjectPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private static final String TAG = ProjectPagerAdapter.class.getSimpleName();

    private List<Fragment> fragments;

    private Project project;
    private int pageCount = 3;

    public ProjectPagerAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments, Project project) {
        super(fm);
        this.fragments = fragments;
        this.project = project;
    }

    /**
     * Replaces the fragment list and project. Already attached fragments change only when the
     * pager next calls getItemPosition, so call notifyDataSetChanged afterwards.
     */
    public void setData(List<Fragment> fragments, Project project) {
        this.fragments = fragments;
        this.project = project;
    }

    @Override
    public int getItemPosition(Object object) {
        // Called by the pager for each live fragment. It refreshes info and entry pages with
        // current data instead of recreating them.
        if (object instanceof ProjectInfoFragment) {
            ((ProjectInfoFragment) object).refreshView();
        }
        if (object instanceof ProjectEntryFragment) {
            ((ProjectEntryFragment) object).refreshPage();
        }
        LogUtils.debug(TAG, "fragment in viewpager update" + super.getItemPosition(object));
        // Returns the base class's answer, so the fragment is kept at its current position.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = "";
        // Positions 0 to 2 have titles from string resources. Any other position gets an empty
        // title.
        switch (position) {
            case 0:
                title = YKApp.getInstance().getString(R.string.project_info);
                break;
            case 1:
                title = YKApp.getInstance().getString(R.string.touzipaihangbang);
                break;
            case 2:
                title = YKApp.getInstance().getString(R.string.project_repay_phase);
                break;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {

        // The page count follows the list size.
        return fragments.size();
    }
}
