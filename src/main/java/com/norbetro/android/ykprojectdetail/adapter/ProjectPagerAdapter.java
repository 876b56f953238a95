/*
 * Pager adapter over a fixed list of views built beforehand. A page is added to the container when
 * instantiated and removed when destroyed, and the view itself is the page key.
 */
package com.norbetro.android.ykprojectdetail.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 项目详情上下两页：第一页项目信息，第二页项目介绍网页
 */
public class ProjectPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public ProjectPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
