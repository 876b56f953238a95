package com.norbetro.android.ykinvest.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.android.R;

import java.util.List;

/**
 * 理财页的两个页面：优选项目、转让项目
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final String[] titles;
    private final List<View> views;

    public ViewPagerAdapter(Context context, List<View> views) {
        this.views = views;
        titles = context.getResources().getStringArray(R.array.invest_tab_titles);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
