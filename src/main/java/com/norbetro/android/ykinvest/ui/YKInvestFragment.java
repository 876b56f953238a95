/*
 * Investment screen fragment that shows two pull-to-refresh project lists inside a ViewPager and
 * fetches each one from the network on demand. A load starts on an EventBus event, when the pager
 * settles on a page other than currentTab, on pull-to-refresh, or in onResume while MainActivity's
 * tab 1 is showing. Each load builds a YKInvestProjectListBuilder, wraps it in a NetworkRequest
 * with code 1100 or 1101 and queues it. onResponse then stops that list's refresh indicator, hides
 * MainActivity's loading, and passes the body to the matching parser, whose result goes to that
 * list's adapter.
 */
package com.norbetro.android.ykinvest.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.android.R;
import com.norbetro.android.event.FragmentSelectedEvent;
import com.norbetro.android.event.TabActionEvent;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKMainBaseFragment;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ykinvest.adapter.OptimizedProjectAdapter;
import com.norbetro.android.ykinvest.adapter.TransferProjectAdapter;
import com.norbetro.android.ykinvest.adapter.ViewPagerAdapter;
import com.norbetro.android.ykinvest.model.YKInvestProjectListBuilder;
import com.norbetro.android.ykinvest.model.YKOptimizedProjectParser;
import com.norbetro.android.ykinvest.model.YKTransferProjectParser;
import com.norbetro.android.ykmain.ui.MainActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts two pager pages, the optimized list and the transfer list. currentTab is the page last
 * settled on; pagerPosition is the one last reported to onPageSelected. Both list requests answer in
 * onResponse, which routes on request code.
 */
public class YKInvestFragment extends YKMainBaseFragment implements ViewPager.OnPageChangeListener,
        PullToRefreshBase.OnRefreshListener, NetworkCallback {

    private static final String TAG = "YKInvestFragment";

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private PullToRefreshListView optimizedListView;
    private View seeMoreFooter;
    private PullToRefreshListView transferListView;
    private ViewPagerAdapter pagerAdapter;
    private View optimizedListContainer;
    private View transferListContainer;
    /**
     * Null until onCreate; bindViews later adds the two list containers to it, and setupAdapters
     * hands it to the pager adapter.
     */
    private List<View> pageViews = null;

    private OptimizedProjectAdapter optimizedAdapter;
    private TransferProjectAdapter transferAdapter;

    /**
     * Starts at 0, the pager's first item, so the first settle on page 0 sends no request.
     */
    private int currentTab = 0;
    /**
     * Written only by onPageSelected and read when the pager goes idle.
     */
    private int pagerPosition = 0;

    public YKInvestFragment() {
        // Never runs; only references AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // Registration happens at construction and is undone only in onDestroy(). Events can therefore
        // arrive before any view exists, which is why the load methods null-check their list
        // views.
        EventBus.getDefault().register(this);
    }

    public static YKInvestFragment newInstance(String param1, String param2) {
        LogUtils.debug(TAG, "YKInvestFragment newInstance");
        YKInvestFragment fragment = new YKInvestFragment();
        // param1 and param2 are not used; the arguments Bundle stays empty.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "YKInvestFragment onCreate");
        pageViews = new ArrayList<View>();
    }

    /**
     * Receives every posted event type and filters with instanceof. A TabActionEvent with index 0
     * or 1 loads that list at once, without the currentTab check the pager path makes, and any
     * other index does nothing. getActivity is cast to MainActivity, so this fragment must be
     * hosted by MainActivity.
     */
    @Subscribe
    public void onEvent(Object e) {
        if (e instanceof TabActionEvent) {
            TabActionEvent tabActionEvent = (TabActionEvent) e;

            FragmentActivity tabActivity = getActivity();
            switch (tabActionEvent.getTabIndex()) {
                case 0:
                    if (tabActivity != null) {
                        ((MainActivity) tabActivity).showLoading(true);
                    }
                    loadOptimizedProjects();
                    break;
                case 1:
                    if (tabActivity != null) {
                        ((MainActivity) tabActivity).showLoading(true);
                    }
                    loadTransferProjects();
                    break;
            }
        }

        if (e instanceof FragmentSelectedEvent) {
            FragmentSelectedEvent fragmentSelectedEvent = (FragmentSelectedEvent) e;
            // Index 1 matches the getCurrentTab() == 1 check in onResume().
            if (fragmentSelectedEvent.getIndex() == 1) {
                LogUtils.debug(TAG, "YKInvestFragment selected");
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    ((MainActivity) fragmentActivity).showLoading(true);
                }
                selectFirstTab();
            }
        }
    }

    /** 选择第1个TAB的处理 */
    private void selectFirstTab() {
        // viewPager is null until onCreateContentView has run.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }

        // When currentTab is 1, loading is left to onPageScrollStateChanged, which loads once the settled position
        // differs from currentTab. Loading here as well would send a second request.
        if (currentTab == 0) {
            loadOptimizedProjects();
        }
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        LogUtils.debug(TAG, "YKInvestFragment setContentView");
        View view = inflater.inflate(R.layout.invest_fragment, null, false);

        initViews(inflater, view);

        return view;
    }

    private void initViews(LayoutInflater inflater, View contentView) {
        // Order matters here: bindViews creates the list views and fills pageViews, setupAdapters
        // needs both, and setListeners attaches to the list views.
        bindViews(inflater, contentView);
        setupAdapters();
        setListeners();
    }

    private void setListeners() {
        optimizedListView.setOnItemClickListener(new OptimizedProjectItemClickListener(this));
        transferListView.setOnItemClickListener(new TransferProjectItemClickListener(this));
    }

    private void setupAdapters() {
        pagerAdapter = new ViewPagerAdapter(getActivity(), pageViews);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Page-change callbacks reach onPageSelected and onPageScrollStateChanged through the tab
        // strip, which was given the pager just above.
        tabStrip.setOnPageChangeListener(this);

        optimizedAdapter = new OptimizedProjectAdapter(getActivity(), 0);
        transferAdapter = new TransferProjectAdapter(getActivity(), 1);
        optimizedListView.setAdapter(optimizedAdapter);
        transferListView.setAdapter(transferAdapter);
    }

    private void bindViews(LayoutInflater inflater, View contentView) {
        setTitleBar(true, "理财", true);
        setBackButtonVisible(false);
        setRightButton(false, -1);

        // 顶部TAB
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.invest_plts_strip);

        // View Pager
        viewPager = (ViewPager) contentView.findViewById(R.id.invest_pager);

        // List view
        optimizedListContainer = inflater.inflate(R.layout.invest_project_list, null);
        // Both containers inflate the same layout, so the same id invest_ptrlv is looked up
        // separately in each one to get two distinct list views.
        optimizedListView = (PullToRefreshListView) optimizedListContainer
                .findViewById(R.id.invest_ptrlv);
        transferListContainer = inflater.inflate(R.layout.invest_project_list, null);
        transferListView = (PullToRefreshListView) transferListContainer
                .findViewById(R.id.invest_ptrlv);

        // List的空行
        View optimizedEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.assets_record_empty,
                null);
        TextView emptyTips = (TextView) optimizedEmptyView.findViewById(R.id.has_no_data_tv);
        emptyTips.setText("暂无优选项目");
        optimizedListView.setEmptyView(optimizedEmptyView);

        View transferEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.assets_record_empty,
                null);
        emptyTips = (TextView) transferEmptyView.findViewById(R.id.has_no_data_tv);
        emptyTips.setText("暂无转让项目");
        transferListView.setEmptyView(transferEmptyView);

        // list尾
        seeMoreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.invest_project_see_more, null);
        // Only the optimized list gets this see-more footer.
        seeMoreFooter.setOnClickListener(null);
        ((ListView) optimizedListView.getRefreshableView()).addFooterView(seeMoreFooter);

        // 刷新监听、导入到ViewPager
        optimizedListView.setOnRefreshListener(this);
        // Both lists share one refresh listener; onRefresh(PullToRefreshBase) reloads by currentTab, not
        // by which list was pulled.
        transferListView.setOnRefreshListener(this);
        // This order makes page 0 the optimized list and page 1 the transfer list, which every
        // switch on currentTab and pagerPosition relies on.
        pageViews.add(optimizedListContainer);
        pageViews.add(transferListContainer);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(TAG, "YKInvestFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.debug(TAG, "YKInvestFragment onDetach");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only records the position; loading waits until the pager settles in onPageScrollStateChanged.
        pagerPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Acts only once scrolling stops. The settled page loads only if it differs from
        // currentTab; for example, a swipe from 0 to 1 sets pagerPosition to 1 in onPageSelected,
        // and at idle 1 != 0 loads transfers. Settling back on the same page sends no request.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            switch (pagerPosition) {
                case 0:
                    if (currentTab != pagerPosition) {
                        ((MainActivity) getActivity()).showLoading(true);
                        loadOptimizedProjects();
                    }
                    break;
                case 1:
                    if (currentTab != pagerPosition) {
                        ((MainActivity) getActivity()).showLoading(true);
                        loadTransferProjects();
                    }

                    break;
            }

            // Recorded after the switch, so the comparison above always sees the page the pager
            // settled on last time.
            currentTab = pagerPosition;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.debug(TAG, "YKInvestFragment onViewCreated");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug(TAG, "YKInvestFragment onActivityCreated");
    }

    // 1100 // 优选列表
    // 1101 // 转让列表
    public void loadOptimizedProjects() {
        // getEmptyView is non-null once the view exists, because bindViews gives each list an
        // empty view; it is hidden each time a load starts.
        if (optimizedListView != null) {
            ((ListView) optimizedListView.getRefreshableView()).getEmptyView().setVisibility(
                    View.GONE);
        }

        YKInvestProjectListBuilder requestBuilder = new YKInvestProjectListBuilder(
                YKInvestProjectListBuilder.OptimizedProject);
        // Must run before the request is queued, because it fills the POST body.
        requestBuilder.buildPostData();

        NetworkRequest request = new NetworkRequest();
        // The caller shows MainActivity's loading itself, and onResponse hides it.
        request.setShowLoading(false);
        // 1100 and 1101 route the response in onResponse and must stay in step with the
        // checks there.
        request.setRequestCode(1100);
        request.init(requestBuilder, this);
        // The answer comes back in onResponse on this fragment, the callback given to init.
        NetworkManager.getInstance().addRequest(request);
    }

    public void loadTransferProjects() {
        if (transferListView != null) {
            ((ListView) transferListView.getRefreshableView()).getEmptyView()
                    .setVisibility(View.GONE);
        }

        YKInvestProjectListBuilder requestBuilder = new YKInvestProjectListBuilder(
                YKInvestProjectListBuilder.TransferProject);
        requestBuilder.buildPostData();

        NetworkRequest request = new NetworkRequest();
        request.setShowLoading(false);
        // 1101 selects the transfer branch in onResponse.
        request.setRequestCode(1101);
        request.init(requestBuilder, this);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        // Stops the refresh indicator of the list whose request has finished.
        if (request.getRequestCode() == 1100) {
            if (optimizedListView != null) {
                optimizedListView.onRefreshComplete();
            }
        } else if (request.getRequestCode() == 1101) {
            if (transferListView != null) {
                transferListView.onRefreshComplete();
            }
        }

        // Loading is hidden on both success and failure. The isAdded check keeps the MainActivity
        // cast from running after the fragment has left its activity.
        if (isAdded()) {
            ((MainActivity) getActivity()).hideLoading();
        }

        // Network errors show their message here; a response that arrives but fails is reported by
        // the parser's isSuccess check instead.
        if (error != null) {
            if (isAdded()) {
                Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            String stringData = null;
            try {
                // Decoded with the request's own charset; an unsupported charset is only logged,
                // and the lists keep their current data.
                stringData = new String(request.getResponseData(), request.getCharset());
                if (request.getRequestCode() == 1100) {
                    parseOptimizedProjects(stringData);
                }
                if (request.getRequestCode() == 1101) {
                    parseTransferProjects(stringData);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.debug(TAG, e.toString());
            }
        }
    }

    private void parseOptimizedProjects(String stringData) {
        // A new parser for each response, so results from different requests never mix.
        YKOptimizedProjectParser parser = new YKOptimizedProjectParser();
        parser.getOptimizedProjects().clear();
        parser.parseJsonData(stringData);

        if (parser.isSuccess()) {
            if (optimizedAdapter != null) {
                // The adapter is given the whole parser rather than just its list.
                optimizedAdapter.setData(parser);
            }
        } else {
            if (isAdded()) {
                Toast.makeText(getActivity(), parser.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void parseTransferProjects(String stringData) {
        YKTransferProjectParser parser = new YKTransferProjectParser();
        // The transfer parser appends to this list, so it has to be empty before parsing; a new
        // parser's list already is.
        parser.getTransferProjects().clear();
        parser.parseJsonData(stringData);

        if (parser.isSuccess()) {
            transferAdapter.setData(parser);
        } else {
            if (isAdded()) {
                Toast.makeText(getActivity(), parser.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "YKInvestFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "YKInvestFragment onResume");

        // Reloads the list for currentTab on every resume while MainActivity's tab 1 is showing.
        // Nothing on this path calls showLoading, so no loading indicator appears for these
        // requests.
        if (((MainActivity) getActivity()).getCurrentTab() == 1) {
            switch (currentTab) {
                case 0:
                    loadOptimizedProjects();
                    break;
                case 1:
                    loadTransferProjects();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "YKInvestFragment onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "YKInvestFragment onDestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (optimizedAdapter != null) {
            optimizedAdapter.destroy();
        }

        // Matches the register call in the constructor, so events keep arriving after
        // onDestroyView until this point.
        EventBus.getDefault().unregister(this);
        // Passes this fragment, the same callback that both load methods give to init.
        NetworkManager.getInstance().cancelRequests(this);

        LogUtils.debug(TAG, "YKInvestFragment onDestory");
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // currentTab changes only when the pager goes idle on a new page, so during a swipe it
        // still names the page being left.
        switch (currentTab) {
            case 0:
                loadOptimizedProjects();
                break;
            case 1:
                loadTransferProjects();
                break;
        }
    }

}
