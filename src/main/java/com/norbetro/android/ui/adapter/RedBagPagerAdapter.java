/*
 * Supplies the red bag pager's pages from a fragment list, one page per list entry. Page titles
 * are fixed by position: 0 unused, 1 used, 2 overdue, and any later position gets an empty title.
 */
package com.norbetro.android.ui.adapter;

import android.support.v4.app.Fragment;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;

import java.util.ArrayList;
import java.util.List;

public class RedBagPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

  private List<Fragment> fragments;

  /**
   * The list is replaced without notifyDataSetChanged, so the caller must trigger the refresh.
   */
  public void setFragments(ArrayList<Fragment> fragments) {
    this.fragments = fragments;
  }

  public RedBagPagerAdapter(android.support.v4.app.FragmentManager supportFragmentManager, List<Fragment> fragments) {
    super(supportFragmentManager);
    this.fragments = fragments;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title = "";
    switch (position) {
      case 0:
        title = YKApp.getInstance().getString(R.string.unused);
        break;
      case 1:
        title = YKApp.getInstance().getString(R.string.used);
        break;
      case 2:
        title = YKApp.getInstance().getString(R.string.overdue);
        break;
    }
    return title;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

}
