/*
 * A pager adapter that keeps every page fragment added and toggles it with show and hide instead
 * of detaching or removing it. Fragments are found again by a tag built from the container id and
 * getItemId. instantiateItem and destroyItem add to one shared transaction, which finishUpdate
 * commits and executes. setPrimaryItem moves the menu and user-visible flags to the current page.
 * No state is saved, and after recreation fragments are found again through the manager by tag.
 */
package com.norbetro.android.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以container Id和item Id作为Tag来复用Fragment的PagerAdapter
 */
public abstract class SwitcherFragmentAdapter extends android.support.v4.view.PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final android.support.v4.app.FragmentManager fragmentManager;
    private android.support.v4.app.FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryFragment = null;

    public SwitcherFragmentAdapter(android.support.v4.app.FragmentManager fm) {
        fragmentManager = fm;
    }

/**
     * 提供每页对应的Fragment
     */
    public abstract Fragment getItem(int position);

    /**
     * The tag is built from this value, so a subclass whose page order can change must return ids
     * that stay stable.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    // 取出已有的Fragment重新挂上，或创建新的Fragment加入container
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction is shared by all calls until finishUpdate(container) runs and clears it, so the
        // next batch starts with a new one.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);
        // 用container Id和item Id生成当前实例对应fragment的Tag，以此识别重复的fragment
        String fragmentTag = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            // An existing fragment is reused by showing it, never by adding it again.
            currentTransaction.show(fragment);
        } else {
            fragment = getItem(position);

            currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current primary gets setMenuVisibility(false) and
        // setUserVisibleHint(false). Only setPrimaryItem(container, position, object) passes true,
        // and only to the page becoming primary.
        if (fragment != currentPrimaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are only hidden, so they keep their views and state. A later instantiateItem for
        // the same id finds the fragment by tag and shows it.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        currentTransaction.hide((Fragment) object);
    }

    // 切换当前显示的Fragment
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of page flips the flags, and the old primary is cleared before the new one
        // is set.
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryFragment = fragment;
        }
    }

    // 提交积累的事务
    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Unlike commit, this does not throw when the manager's state is already saved;
            // changes made then may not survive a restore.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Runs the committed batch immediately, so the adds, shows and hides have taken effect
            // by the time finishUpdate returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is its fragment's root view, so it is only recognized once the fragment
        // has created that view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState ignores its input. After recreation, pages are found
        // again only through their tags.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * 生成唯一key用来识别之前添加到container的每个Fragment
     * 这个key相当于container + id pair
     */
    private static String makeFragmentName(int viewId, long id) {
        // For example, container id 7 and item id 2 give "android:switcher:7:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
