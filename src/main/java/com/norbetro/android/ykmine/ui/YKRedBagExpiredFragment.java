/*
 * Lists the user's expired red bags in a pull-to-refresh list, 20 per page, fetched from the
 * network with the expired status and the current type filter. A load starts when a RedBagEvent
 * names page index 2, or when the user pulls down to refresh or up for more. refreshMode records
 * which of these started the request, so parseRedBags can replace or append the list when the
 * response arrives in onResponse. pageIndex and redBagList are the state shared between those
 * steps, and the list is narrowed to pull-down only when a page comes back short.
 */
package com.norbetro.android.ykmine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oneapm.agent.android.core.background.ApplicationStateMonitor;
import com.oneapm.agent.android.module.analysis.AnalysisModule;
import com.norbetro.android.R;
import com.norbetro.android.event.RedBagEvent;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykmine.adapter.RedBagListAdapter;
import com.norbetro.android.ykmine.model.YKRedBag;
import com.norbetro.android.ykmine.model.YKRedBagBuilder;
import com.norbetro.android.ykmine.model.YKRedBagParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已过期红包页
 */
@Instrumented
public class YKRedBagExpiredFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, NetworkCallback, TraceFieldInterface {

    private PullToRefreshListView listView;

    private RedBagListAdapter adapter;

    private TextView footerView;

    /**
     * Zero-based page sent with each request; reset to 0 for pull-down and page switches, advanced
     * by one only on pull-up.
     */
    private int pageIndex = 0;

    /**
     * Last filter received from any RedBagEvent, reused by pull-down and pull-up loads.
     */
    private int filterType = YKRedBagActivity.FILTER_ALL;

    /**
     * 1 下拉刷新, 2 上拉加载, 3 切换页面或筛选条件
     */
    private int refreshMode = 3;

    /**
     * Backing list shared with the adapter; parseRedBags changes it in place and then notifies the
     * adapter.
     */
    private List<YKRedBag> redBagList = new ArrayList<>();

    public static YKRedBagExpiredFragment newInstance(String param1) {
        YKRedBagExpiredFragment fragment = new YKRedBagExpiredFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public YKRedBagExpiredFragment() {
        // 仅供热修复引用，不会执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // Registration happens at construction, before any view exists, which is why loadData
        // checks listView for null. onDestroy() unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_bag_expired, null);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.red_bag_expired_ptrflv);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_red_bag, null);
        // The empty view is hidden right after being set, and again before every load and pull.
        listView.setEmptyView(emptyView);
        ((ListView) listView.getRefreshableView()).getEmptyView().setVisibility(View.GONE);
        footerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_no_more_data, null);

        // The footer starts blank and shows the no-more-data text only after a short page from a
        // pull-down or pull-up.
        footerView.setOnClickListener(null);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);

        adapter = new RedBagListAdapter(getActivity(), redBagList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
    }

    private void loadData(int loadMode, int filterType) {
        if (listView != null) {
            ((ListView) listView.getRefreshableView()).getEmptyView().setVisibility(View.GONE);
        }
        switch (loadMode) {
            case 1:
                pageIndex = 0;
                break;
            case 2:
                // Pull-up advances the page only when the list already holds at least one full
                // page of 20; e.g. 20 items moves pageIndex from 0 to 1, while 15 items
                // re-requests the same page.
                if (redBagList != null && redBagList.size() >= 20) {
                    pageIndex++;
                }
                break;
            case 3:
                ((YKRedBagActivity) getActivity()).showLoading();
                pageIndex = 0;
                break;
            default:
                break;
        }

        //初始化网络请求
        YKRedBagBuilder builder = new YKRedBagBuilder(filterType);
        NetworkRequest request = new NetworkRequest();
        // Requests 20 items at pageIndex with the expired status; this size matches the 20 checked
        // in loadData and parseRedBags.
        builder.buildPostData(pageIndex, 20, YKRedBagActivity.STATUS_INEFFECTIVE);
        request.init(builder, this);
        request.setPostData(builder);
        // Code 508 tags this request, and onResponse parses only responses carrying it.
        request.setRequestCode(508);
        NetworkManager.getInstance().addRequest(request);
    }


    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof RedBagEvent) {
            // The event's type is read as the page index and its id as the filter; the filter is
            // stored even when another page is named, but only index 2, this fragment's pager
            // position, starts a load.
            int index = ((RedBagEvent) event).getType();
            filterType = ((RedBagEvent) event).getId();
            if (index == 2) {
                refreshMode = 3;
                loadData(refreshMode, filterType);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        if (listView != null) {
            ((ListView) listView.getRefreshableView()).getEmptyView().setVisibility(View.GONE);
        }
        if (footerView != null) {
            footerView.setText("");
        }
        // The list's current pull direction decides whether this is a fresh first page or the next
        // page.
        if (PullToRefreshBase.Mode.PULL_FROM_START == pullToRefreshBase.getCurrentMode()) {
            refreshMode = 1;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == pullToRefreshBase.getCurrentMode()) {
            refreshMode = 2;
        }
        loadData(refreshMode, filterType);
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        ((YKRedBagActivity) getActivity()).hideLoading();

        // The loading dialog is hidden on every response, even for pulls that never showed it, and
        // the pull indicator is reset whether or not the request failed.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (error != null) {
            Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] result = request.getResponseData();
                // The response may arrive compressed; it is inflated first and then decoded with
                // the platform default charset.
                if (CompressUtil.isCompressed(result)) {
                    result = CompressUtil.decompress(result);
                }

                String newJsonStr = new String(result);

                if (request.getRequestCode() == 508) {
                    parseRedBags(newJsonStr);
                }
            } catch (Exception e) {
                // A decode or parse failure is only logged, leaving the list as it was.
                LogUtils.debug("TAG", e.toString());
            }
        }
    }

    private void parseRedBags(String json) {
        YKRedBagParser parser = new YKRedBagParser();
        parser.getRedBagList().clear();
        parser.parseJsonData(json);
        List<YKRedBag> newRedBags = parser.getRedBagList();

        if (newRedBags == null || newRedBags.size() < 0) {
            return;
        }

        // A page shorter than 20 is taken as the end, so pull-up is turned off; e.g. 12 items
        // gives PULL_FROM_START only, while exactly 20 keeps BOTH, so one more pull-up may return
        // an empty page.
        if (newRedBags.size() < 20) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (refreshMode != 3) {
                if (footerView != null) {
                    footerView.setText(R.string.no_more_data);
                }
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // Pull-down and page switches replace the list, while pull-up appends to it; refreshMode
        // is read as it stands when the response arrives.
        switch (refreshMode) {
            case 1:
                redBagList.clear();
                redBagList.addAll(0, newRedBags);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                redBagList.addAll(newRedBags);
                adapter.notifyDataSetChanged();
                break;
            case 3:
                redBagList.clear();
                redBagList.addAll(newRedBags);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the EventBus subscription made in the constructor and passes this fragment to
        // cancelRequests, the same object given as callback in request.init.
        EventBus.getDefault().unregister(this);
        NetworkManager.getInstance().cancelRequests(this);
    }

    public void onPause() {
        super.onPause();
        // Each lifecycle step here also notifies the monitoring module of the matching event.
        AnalysisModule.onPause();
    }

    public void onResume() {
        super.onResume();
        AnalysisModule.onResume();
    }

    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
