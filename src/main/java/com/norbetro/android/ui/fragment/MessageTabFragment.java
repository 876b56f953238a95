/*
 * Hosts two child fragments in a ViewPager under a sliding tab strip, and reacts to tab changes by
 * switching the host activity's sliding-touch mode and refreshing the newly shown page.
 * onCreateView only looks up the two widgets, and onActivityCreated builds the pages and the
 * adapter, so the pager has no content before then. currentPage records the last tab handled by
 * onPageSelected so that onHiddenChanged can replay that selection when the fragment is shown
 * again.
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
import com.norbetro.android.ui.adapter.AnnouncementMessagePagerAdapter;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;

public class MessageTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private PagerSlidingTabStrip tabStrip;

	private ViewPager viewPager;

	private PagerAdapter pagerAdapter;

	/**
	 * Holds the two child fragments that onPageSelected casts by index, so its order must match
	 * the cases of that switch.
	 */
	private Fragment[] pages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.notice_fragment, null);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.notice_tabStrip);
		viewPager = (ViewPager) view.findViewById(R.id.notice_viewPager);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The array order fixes the page positions: 0 for announcements, 1 for messages.
		// onPageSelected relies on this. The adapter puts the pages it shows into this array.
		pages = new Fragment[] {AnnouncementFragment.newInstance(), MessageListFragment.newInstance()};
		pagerAdapter = new AnnouncementMessagePagerAdapter(getActivity().getSupportFragmentManager(), pages);

		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// Tab changes reach onPageSelected through this listener.
		tabStrip.setOnPageChangeListener(this);
	}

	/**
	 * Starts at 0, so a replay before any tab change acts on the announcement page.
	 */
	private int currentPage = 0;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refresh only when the page becomes visible.
		if(!hidden) {
			// Replays the last tab so that its sliding-touch mode and page refresh are applied
			// again after the fragment was hidden.
			onPageSelected(currentPage);
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions other than 0 and 1 match no case and leave currentPage unchanged.
		switch (position) {
		case 0:
			// The cast to MainActivity requires that activity as host. Tab 0 enables sliding touch
			// and tab 1 disables it.
			currentPage = position;
			((MainActivity) getBaseActivity()).enableSlidingTouch();
			((AnnouncementFragment) pages[0]).setupViews();
			break;
		case 1:
			currentPage = position;
			((MainActivity) getBaseActivity()).disableSlidingTouch();
			((MessageListFragment) pages[1]).refreshIfVisible();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
