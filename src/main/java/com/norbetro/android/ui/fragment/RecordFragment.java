/*
 * Hosts three child record fragments in a ViewPager with a tab strip, and keeps MainActivity's
 * sliding touch in step with the selected page. The child fragments and their adapter are built in
 * onActivityCreated only when there is no saved state. The adapter gets them in the order
 * YkbInvestRecordFragment, ProjectInvestRecordFragment, ProjectRepayRecordFragment, so page 0 is
 * thirdTab. onPageSelected relies on that order to reset the fragment that is on screen.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.android.R;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.adapter.ProjectTabsAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ui.widget.YKActionBar;

/**
 * 投资记录
 */
public class RecordFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

    private YKActionBar actionBar;

    public RecordFragment(){

    }

    /**
     * Last selected page index, replayed by onHiddenChanged when the fragment is shown again.
     */
    private int currentPage;

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    private PagerAdapter pagerAdapter;

    private ProjectInvestRecordFragment firstTab;

    private ProjectRepayRecordFragment secondTab;

    private YkbInvestRecordFragment thirdTab;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.record_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.record_viewPager);
        // A limit of 3 keeps all three child pages alive while switching between them.
        viewPager.setOffscreenPageLimit(3);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.record_tab_strip);

        setupActionBar();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState==null){
            firstTab = ProjectInvestRecordFragment.newInstance();
            secondTab = ProjectRepayRecordFragment.newInstance();
            thirdTab =  new YkbInvestRecordFragment();
            pagerAdapter = new ProjectTabsAdapter(
                    getActivity().getSupportFragmentManager(),
                    new Fragment[] {thirdTab,firstTab, secondTab});
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);
        }
    }

    /**
     * Clears any right action on the shared action bar; the host must be a BaseActivity for this
     * cast to succeed.
     */
    private void setupActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.resetRightAction();
    }

    /**
     * When shown again, re-runs the last page's selection. When hidden, re-enables MainActivity's
     * sliding touch.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onPageSelected(currentPage);
        }else{
            ((MainActivity)getActivity()).enableSlidingTouch();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Page 0 enables sliding touch, and the others disable it. Each selection calls resetState on
     * the fragment for that page: thirdTab at page 0, firstTab at 1 and secondTab at 2.
     */
    @Override
    public void onPageSelected(int tab) {
        currentPage=tab;
        switch (tab){
            case 0:
                ((MainActivity) getActivity()).enableSlidingTouch();
                thirdTab.resetState();
                break;
            case 1:
                ((MainActivity)getActivity()).disableSlidingTouch();
                firstTab.resetState();
                break;
            case 2:
                ((MainActivity)getActivity()).disableSlidingTouch();
                secondTab.resetState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
