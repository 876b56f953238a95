/*
 * Hosts three fragment tabs in a ViewPager with a tab strip: YKBListFragment at position 0 and
 * ProjectListFragment2 at positions 1 and 2. ProjectsPagerAdapter caches one fragment per
 * position. onPageSelected records the page, toggles MainActivity's side-menu swipe, and calls
 * onConfirm on the page's fragment when it implements ConfirmListener. onActivityCreated selects
 * page 0, and onHiddenChanged repeats the current selection when the fragment is shown again.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Banner;
import com.norbetro.android.request.BannerRequest;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.adapter.InvestmentPagerAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ConfirmListener;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ProjectsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public static final String TAG = ProjectsFragment.class.getSimpleName();
    ProjectsPagerAdapter pagerAdapter;

    Fragment investFragment;
    Fragment transferFragment;
    Fragment ykbFragment;
    private PagerSlidingTabStrip tabStrip;
    private PagerAdapter fragmentAdapter;
    private ViewPager viewPager;
    private int currentPage;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.projects_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.strip);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // A limit of 3 keeps all three fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        // The pager uses the activity's fragment manager, not this fragment's child manager.
        pagerAdapter = new ProjectsPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        investFragment = ProjectListFragment2.newInstance(1);
        transferFragment = ProjectListFragment2.newInstance(2);
        ykbFragment = new YKBListFragment();
        // This list and the InvestmentPagerAdapter built from it are separate from pagerAdapter,
        // which creates and caches its own instances.
        fragments.add(ykbFragment);
        fragments.add(investFragment);
        fragments.add(transferFragment);
        fragmentAdapter = new InvestmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        onPageSelected(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class ProjectsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public final String tag = InvestmentPagerAdapter.class.getSimpleName();
        /**
         * One cached fragment per position, filled lazily by getItem or instantiateItem; its
         * length must match getCount.
         */
        Fragment[] fragments = new Fragment[3];

        public ProjectsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a fragment on first request and then returns the cached one. Position 0 is
         * YKBListFragment; positions 1 and 2 map to ProjectListFragment2.newInstance(1) and
         * newInstance(2).
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments[position];

            switch (position) {
                case 0: {
                    if (fragment == null) {
                        fragment = new YKBListFragment();
                        fragments[position] = fragment;
                    }
                }
                break;
                default: {
                    if (fragment == null) {
                        fragment = ProjectListFragment2.newInstance(position);
                        fragments[position] = fragment;
                    }
                }
                break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may reuse a fragment the manager already holds without calling
            // getItem. Storing what it returns keeps the cache pointing at the attached instance
            // that onPageSelected notifies.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 takes its title from a string resource. Any position other than 0, 1 or 2
            // gets an empty title.
            String category = "";

            switch (position) {
                case 0: {
                    category = YKApp.getInstance().getString(R.string.ykb);
                }
                break;
                case 1: {
                    category = "直投区";
                }
                break;
                case 2: {
                    category = "转让区";
                }
                break;
            }

            return category;
        }
    }

    /**
     * Requests banners and stores the list as JSON under PrefKey.BANNER in the BANNER preference
     * file. The error listener is null, so failures are not handled here.
     */
    private void loadBanners() {
        BannerRequest request =
                new BannerRequest(null, new Response.Listener<ArrayList<Banner>>() {
                    @Override
                    public void onResponse(ArrayList<Banner> response) {
                        deliverBanners(response);
                    }

                    public void deliverBanners(ArrayList<Banner> banners) {
                        PrefsHelper.putValue(
                                PrefsFile.BANNER,
                                PrefKey.BANNER,
                                new Gson().toJson(banners, new TypeToken<ArrayList<Banner>>() {
                                }.getType()));
                    }

                });
        YKApp.getInstance().addToRequestQueueWithDefaultTag(request);
    }

    /**
     * Android passes true when the fragment is hidden, so the first branch re-applies the current
     * tab's selection when the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);

        if (!isVisibleToUser) {
            this.onPageSelected(currentPage);
        } else {
            ((MainActivity) getActivity()).enableSlidingTouch();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Kept so onHiddenChanged(boolean) can re-run this page's selection later.
        currentPage = position;
        switch (position) {
            case 0: {
                ((MainActivity) getActivity()).enableSlidingTouch();
            }
            break;
            default:
                ((MainActivity) getActivity()).disableSlidingTouch();
                break;
        }

        // getItem returns the cached fragment or creates one. onConfirm lets the newly selected
        // tab react to being shown.
        final Fragment fragment = pagerAdapter.getItem(position);
        if (fragment != null && fragment instanceof ConfirmListener) {
            ConfirmListener confirmListener = (ConfirmListener) fragment;
            confirmListener.onConfirm();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
