/*
 * Shows the user's unused red bags in a pull-to-refresh list fetched 20 at a time, and turns a
 * click on an item into either an exchange request or a jump back to the main screen. A list load
 * starts in onActivityCreated and again whenever a RedBagEvent of type 0 arrives. Pull gestures
 * set loadMode before loadData builds a request with code 508, and clicks on items of award type 1
 * send a request with code 522. Every reply comes back through onResponse, which decompresses the
 * body if needed and routes it by request code to handleRedBagList or handleExchangeResult.
 * loadMode, pageIndex, selectedId and selectedRedBag are written on the request side and read
 * again when the reply arrives, so a reply is merged according to the most recently set values.
 */
package com.norbetro.android.ykmine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oneapm.agent.android.core.background.ApplicationStateMonitor;
import com.oneapm.agent.android.module.analysis.AnalysisModule;
import com.norbetro.android.R;
import com.norbetro.android.event.RedBagEvent;
import com.norbetro.android.event.TabSwitchEvent;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykmine.adapter.UnUsedRedBagAdapter;
import com.norbetro.android.ykmine.model.YKRedBag;
import com.norbetro.android.ykmine.model.YKRedBagBuilder;
import com.norbetro.android.ykmine.model.YKRedBagExchangeBuilder;
import com.norbetro.android.ykmine.model.YKRedBagParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YKRedBagUnUsedFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, NetworkCallback {
    /**
     * The bottom pull is enabled only after a page comes back with a full 20 items.
     */
    private PullToRefreshListView listView;

    /**
     * Text is cleared on each pull and set to "no more data" when a short page arrives during a
     * pull-driven load.
     */
    private TextView footerView;
    /**
     * Zero-based page sent to the server; modes 1 and 3 reset it to 0, and mode 2 advances it only
     * while at least 20 items are held.
     */
    private int pageIndex = 0;
    /**
     * Stays -1 until a RedBagEvent supplies an id; it is passed to every list request, and while
     * it is -1 list results are also handed to callback.
     */
    private int selectedId = -1;
    /**
     * Mode of the latest load, read again by handleRedBagList to decide between replacing and
     * appending; starts at 3 to match the first load.
     */
    private int loadMode = 3;
    private UnUsedRedBagAdapter adapter;
    /**
     * The adapter is built over this list, so the handlers change it in place and then call
     * notifyDataSetChanged.
     */
    private List<YKRedBag> redBags = new ArrayList<>();
    /**
     * Set through setCallback; while it is null, nobody outside the fragment is told about loaded
     * lists.
     */
    RedBagListCallback callback;
    /**
     * Item whose exchange request was sent most recently; it is removed from redBags when that
     * exchange succeeds.
     */
    private YKRedBag selectedRedBag;

    /**
     * Registering here means events are delivered even before a view exists, which is why loadData
     * checks listView for null; onDestroy unregisters.
     */
    public YKRedBagUnUsedFragment() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * tag is not used and the arguments bundle is left empty.
     */
    public static YKRedBagUnUsedFragment newInstance(String tag) {
        YKRedBagUnUsedFragment fragment = new YKRedBagUnUsedFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first list load runs here, after onCreateView has built listView, with the id still
        // -1 unless an event already set it.
        loadData(3, selectedId);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_bag_unused, null);
        init(view);
        return view;
    }

    private void init(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.red_bag_unused_ptrflv);
        // The empty view is hidden at once so it does not flash before the first reply; loadData
        // and onRefresh hide it again before each load.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_red_bag, null);
        listView.setEmptyView(emptyView);
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        footerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_no_more_data, null);
        footerView.setOnClickListener(null);
        listView.getRefreshableView().addFooterView(footerView);
        adapter = new UnUsedRedBagAdapter(getActivity(), redBags);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    // mode: 1 pull-down refresh, 2 next page, 3 full reload with loading indicator
    private void loadData(int mode, int id) {
        // listView is null when a RedBagEvent triggers a load before onCreateView has run.
        if (listView != null) {
            listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        }
        switch (mode) {
            case 1:
                pageIndex = 0;
                break;
            case 2:
                // Example: holding 20 items, pageIndex goes from 0 to 1; holding 12, it stays
                // where it is and the same page is requested again.
                if (redBags != null && redBags.size() >= 20) {
                    pageIndex++;
                }
                break;
            case 3:
                ((YKRedBagActivity) getActivity()).showLoading();
                pageIndex = 0;
                break;
        }
        YKRedBagBuilder builder = new YKRedBagBuilder(id);
        NetworkRequest request = new NetworkRequest();
        // The page size of 20 matches the thresholds in loadData and handleRedBagList.
        builder.buildPostData(pageIndex, 20, "unuse");
        request.init(builder, this);
        request.setPostData(builder);
        // Code 508 tells onResponse to send the reply to handleRedBagList.
        request.setRequestCode(508);

        NetworkManager.getInstance().addRequest(request);

    }

    /**
     * Every posted event reaches this method; only RedBagEvent is handled, and selectedId is
     * stored for any type while only type 0 triggers a reload.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof RedBagEvent) {
            int type = ((RedBagEvent) event).getType();
            selectedId = ((RedBagEvent) event).getId();
            if (type == 0) {
                loadMode = 3;
                loadData(loadMode, selectedId);
            }
        }

    }


    @Override
    public void onRefresh(PullToRefreshBase base) {

        if (listView != null) {
            listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        }
        if (footerView != null) {
            footerView.setText("");
        }
        // Any other mode leaves loadMode unchanged, so the previous kind of load is repeated.
        if (PullToRefreshBase.Mode.PULL_FROM_START == base.getCurrentMode()) {
            loadMode = 1;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == base.getCurrentMode()) {
            loadMode = 2;
        }
        loadData(loadMode, selectedId);
    }




    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        // isAdded guards the cast, because getActivity is null once the fragment is detached.
        if(isAdded()){
            ((YKRedBagActivity) getActivity()).hideLoading();
        }
        if (listView != null) {
            // Ends the pull animation on success and on failure alike.
            listView.onRefreshComplete();
        }
        if (error != null) {
            Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] str = request.getResponseData();
                if (CompressUtil.isCompressed(str)) {
                    str = CompressUtil.decompress(str);
                }
                // Decoded with the platform default charset.
                String body = new String(str);
                if (request.getRequestCode() == 508) {
                    handleRedBagList(body);
                }
                if (request.getRequestCode() == 522) {
                    handleExchangeResult(body);
                }
            } catch (Exception e) {
                // A failure while reading or parsing is only logged, and the list keeps its
                // current contents.
                LogUtils.error("TAG", e.toString());
            }
        }
    }


    private void handleExchangeResult(String body) {
        YKBaseJsonParser parser = new YKBaseJsonParser();
        parser.parseJsonData(body);
        if (parser.isSuccess()) {
            Toast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT).show();
            if (selectedRedBag != null) {
                // Removed by equals; if no item is held, the list is only redrawn.
                redBags.remove(selectedRedBag);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getActivity(), parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleRedBagList(String body) {
        YKRedBagParser parser = new YKRedBagParser();
        // Clearing first ensures the list returned below holds only items parsed from this body.
        parser.getRedBagList().clear();
        parser.parseJsonData(body);
        List<YKRedBag> temp = parser.getRedBagList();
        // Only unfiltered loads, made while no id is selected, are reported to callback.
        if (callback != null && selectedId == -1) {
            callback.onRedBagListLoaded(temp);
        }
        if (temp != null && temp.size() >= 0) {
            // Example: 7 items mean the last page, so only pull from start stays enabled, and the
            // footer reads "no more data" unless this was a full reload.
            if (temp.size() < 20) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (loadMode != 3 && footerView != null) {
                    footerView.setText(R.string.no_more_data);
                }
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // A null list leaves the items, mode and footer as they were.
            return;
        }
        switch (loadMode) {
            case 1:
                redBags.clear();
                // Mode 1 replaces the list with page 0, mode 2 appends the next page, and mode 3
                // replaces the list after a full reload.
                redBags.addAll(0, temp);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                redBags.addAll(temp);
                adapter.notifyDataSetChanged();
                break;
            case 3:
                redBags.clear();
                redBags.addAll(temp);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void setCallback(RedBagListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the list view's own adapter for this position, and a null item is
        // ignored.
        YKRedBag redBag = (YKRedBag) parent.getAdapter().getItem(position);
        if (redBag != null) {
            // Award type 1 is exchanged on the server under code 522, and any other type pops back
            // to MainActivity and posts a TabSwitchEvent with 1.
            if (redBag.awardType == 1) {
                selectedRedBag = redBag;
                ((YKRedBagActivity) getActivity()).showLoading();
                YKRedBagExchangeBuilder builder = new YKRedBagExchangeBuilder();
                NetworkRequest request = new NetworkRequest();
                builder.buildPostData(redBag.ID);
                request.init(builder, this);
                request.setPostData(builder);
                request.setRequestCode(522);
                NetworkManager.getInstance().addRequest(request);
            } else {
                AppManager.getInstance().popTo(MainActivity.class);
                EventBus.getDefault().post(new TabSwitchEvent(1));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops this fragment's pending requests so that no replies arrive after detach; onDestroy
        // cancels them again.
        NetworkManager.getInstance().cancelRequests(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in the constructor.
        EventBus.getDefault().unregister(this);
        NetworkManager.getInstance().cancelRequests(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle changes are forwarded to the analytics agent, as in onResume, onStart and
        // onStop.
        AnalysisModule.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisModule.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Package-private callback that receives each list loaded while selectedId is -1.
     */
    interface RedBagListCallback {
        /*
        加载红包列表回调
         */
        void onRedBagListLoaded(List<YKRedBag> redBags);
    }
}
