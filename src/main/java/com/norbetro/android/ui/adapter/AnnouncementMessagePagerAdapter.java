/*
 * Backs a two-page pager, announcements at index 0 and messages at index 1, using fragments the
 * caller supplies in an array. getItem hands out array entries, and instantiateItem writes back
 * whichever fragment the base class returns. Page titles come from string resources read once,
 * when the class is loaded.
 */
package com.norbetro.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;

public class AnnouncementMessagePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public static final int PAGE_COUNT = 2;
	public static final int PAGE_ANNOUNCEMENT = 0;
	public static final int PAGE_MESSAGE = 1;
	/**
	 * These are resolved through the application context during static initialization. The app
	 * context must therefore exist before this class is first used, and the titles keep the
	 * language that was active at that moment.
	 */
	public static final String TITLE_ANNOUNCEMENT =YKApp.getContext().getString(R.string.announcement);
	public static final String TITLE_MESSAGE=YKApp.getContext().getString(R.string.message);

	private Fragment fragments[]; 
	
	public AnnouncementMessagePagerAdapter(android.support.v4.app.FragmentManager fragmentManager, Fragment fragments[]) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The array must hold at least PAGE_COUNT entries, because the pager asks for positions 0
		// and 1.
		return fragments[position];
	}

	/**
	 * The page shown may be one the fragment manager restored, so it takes its place in the array.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		fragments[position] = (Fragment) super.instantiateItem(container, position);
		return fragments[position];
	}

	// 页标题
	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title;
		switch (position) {
		case PAGE_ANNOUNCEMENT:
			title = TITLE_ANNOUNCEMENT;
			break;
		case PAGE_MESSAGE:
			title = TITLE_MESSAGE;
			break;
		default:
			title = super.getPageTitle(position);
		}
		return title;
	}
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
