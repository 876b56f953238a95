/*
 * Hosts three red-bag lists (unused, used and overdue) as pages of a ViewPager linked to a sliding
 * tab strip. The views are looked up in onViewCreated, and the pages are built and attached in
 * onActivityCreated. Page changes switch the host activity's swipe-back gesture on or off.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.android.R;
import com.norbetro.android.ui.adapter.RedBagPagerAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 我的投资红包
 */
public class RedBagTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public static final String TAG = RedBagTabsFragment.class.getSimpleName();

    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    RedBagPagerAdapter pagerAdapter;
    /**
     * The order of this list sets the tab order: index 0 is unused, 1 is used and 2 is overdue.
     * onPageSelected relies on index 0.
     */
    private ArrayList<Fragment>fragments;
    private UnusedRedBagFragment    unusedFragment;
    private UsedRedBagFragment      usedFragment;
    private OverdueRedBagFragment   overdueFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redbag_fragment,null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.redbag_tabStrip);
        viewPager = (ViewPager) view.findViewById(R.id.redbag_vp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragments=new ArrayList<>();

        unusedFragment=new UnusedRedBagFragment();
        usedFragment=new UsedRedBagFragment();
        overdueFragment=new OverdueRedBagFragment();

        fragments.add(unusedFragment);
        fragments.add(usedFragment);
        fragments.add(overdueFragment);
        // This fragment's child manager is used rather than the activity's fragment manager, so
        // the three pages belong to this fragment.
        pagerAdapter = new RedBagPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers both other pages, so all three fragments stay created and keep their
        // loaded lists and event registrations while off screen.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
        // The listener goes on the tab strip rather than the pager, because the strip takes the
        // pager's listener slot and passes events on to this one.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Swipe-back is enabled only on the first tab, and on other tabs it is disabled so
        // horizontal swipes go to the pager. The host must be a SwipeBackActivity.
        if (i == 0) {
            ((SwipeBackActivity)getBaseActivity()).enableFullscreenSlide();
        } else {
            ((SwipeBackActivity)getBaseActivity()).disableSlidingTouch();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
