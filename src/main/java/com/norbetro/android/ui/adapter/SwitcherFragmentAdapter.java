package com.norbetro.android.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以container Id和item Id作为Tag来复用Fragment的PagerAdapter
 */
public abstract class SwitcherFragmentAdapter extends android.support.v4.view.s {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final android.support.v4.app.k fragmentManager;
    private android.support.v4.app.o currentTransaction = null;
    private Fragment currentPrimaryFragment = null;

    public SwitcherFragmentAdapter(android.support.v4.app.k fm) {
        fragmentManager = fm;
    }

/**
     * 提供每页对应的Fragment
     */
    public abstract Fragment getItem(int position);

    /**
     * The id goes into the fragment tag. Override it when pages can change position, so that a
     * page keeps finding its own fragment.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void a(ViewGroup container) {
    }

    // 取出已有的Fragment重新挂上，或创建新的Fragment加入container
    @Override
    public Object a(ViewGroup container, int position) {
        // One transaction is shared by all calls until b(container) runs and clears it, so the
        // next batch starts with a new one.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.a();
        }

        final long itemId = getItemId(position);
        // 用container Id和item Id生成当前实例对应fragment的Tag，以此识别重复的fragment
        String fragmentTag = makeFragmentName(container.getId(), itemId);
        // The tag lookup lets a returning page reuse the fragment already held by the manager
        // instead of adding a second one.
        Fragment fragment = fragmentManager.a(fragmentTag);
        if (fragment != null) {
            currentTransaction.c(fragment);
        } else {
            fragment = getItem(position);

            currentTransaction.a(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current primary gets g(false) and h(false). Only b(container,
        // position, object) passes true, and only to the page becoming primary.
        if (fragment != currentPrimaryFragment) {
            fragment.g(false);
            fragment.h(false);
        }
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.a();
        }

        currentTransaction.b((Fragment) object);
    }

    // 切换当前显示的Fragment
    @Override
    public void b(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.g(false);
                currentPrimaryFragment.h(false);
            }
            if (fragment != null) {
                fragment.g(true);
                fragment.h(true);
            }
            // Assigned only after the old primary has been set back to false, so at most one
            // fragment holds true.
            currentPrimaryFragment = fragment;
        }
    }

    // 提交积累的事务
    @Override
    public void b(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.i();
            currentTransaction = null;
            fragmentManager.c();
        }
    }

    @Override
    public boolean a(View view, Object object) {
        return ((Fragment) object).H() == view;
    }

    @Override
    public Parcelable a() {
        // Nothing is saved, and the restore method below does nothing.
        return null;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
    }

    /**
     * 生成唯一key用来识别之前添加到container的每个Fragment
     * 这个key相当于container + id pair
     */
    private static String makeFragmentName(int viewId, long id) {
        // For example, container id 7 and item id 2 give "android:switcher:7:2". Lookup and add
        // must use this same format.
        return "android:switcher:" + viewId + ":" + id;
    }
}
