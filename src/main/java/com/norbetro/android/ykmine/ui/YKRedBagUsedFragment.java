/*
 * Shows the user's used red bags in a read-only pull-to-refresh list fetched 20 at a time; it has
 * no item clicks and no exchange. Only a RedBagEvent of type 1 or a pull gesture starts a load,
 * and the event path first cancels this fragment's pending requests and then reloads fully. Pull
 * gestures set loadMode, loadData sends a request with code 508, and onResponse decompresses the
 * reply and passes it to handleRedBagList. loadMode is read again when the reply arrives, so the
 * merge follows the last mode set.
 */
package com.norbetro.android.ykmine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norbetro.android.ykmine.adapter.UsedRedBagAdapter;
import com.norbetro.android.ykmine.model.YKRedBag;
import com.norbetro.android.ykmine.model.YKRedBagBuilder;
import com.norbetro.android.ykmine.model.YKRedBagParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YKRedBagUsedFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, NetworkCallback {
    private PullToRefreshListView listView;

    /**
     * Zero-based page sent to the server; modes 1 and 3 reset it, and mode 2 derives it from the
     * number of items held.
     */
    private int pageIndex = 0;
    /**
     * Stays -1 until a RedBagEvent supplies an id, which is then passed to every list request.
     */
    private int selectedId = -1;
    /**
     * Mode of the latest load, read again by handleRedBagList to decide between replacing and
     * appending.
     */
    private int loadMode = 3;
    private UsedRedBagAdapter adapter;
    /**
     * The adapter is built over this list, so handleRedBagList changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<YKRedBag> redBags = new ArrayList<>();
    /**
     * Cleared on each pull and set to "no more data" when a short page arrives during a
     * pull-driven load.
     */
    private TextView footerView;

    /**
     * Registering here lets events arrive before the view exists; onDestroy unregisters.
     */
    public YKRedBagUsedFragment() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * tag is not used and the arguments bundle is left empty.
     */
    public static YKRedBagUsedFragment newInstance(String tag) {
        YKRedBagUsedFragment fragment = new YKRedBagUsedFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_bag_used, null);
        init(view);
        return view;
    }

    private void init(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.red_bag_used_ptrflv);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_red_bag, null);
        listView.setEmptyView(emptyView);
        // The empty view is hidden at once so it does not appear before the first reply.
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        footerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_no_more_data,null);
        footerView.setOnClickListener(null);
        listView.getRefreshableView().addFooterView(footerView);
        adapter = new UsedRedBagAdapter(getActivity(), redBags);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
    }

    // mode: 1 pull-down refresh, 2 next page, 3 full reload with loading indicator
    private void loadData(int mode, int id) {
        // listView is null when an event triggers a load before onCreateView has run.
        if (listView != null) {
            listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        }
        switch (mode) {
            case 1:
                pageIndex = 0;
                break;
            case 2:
                // The page follows the items held: 20 request page 1, 40 page 2. With 12 items, a
                // next-page pull requests page 0 again.
                if (redBags != null && redBags.size() >= 20) {
                    pageIndex = redBags.size() / 20;
                }
                break;
            case 3:
                ((YKRedBagActivity) getActivity()).showLoading();
                pageIndex = 0;
                break;
        }
        YKRedBagBuilder builder = new YKRedBagBuilder(id);
        NetworkRequest request = new NetworkRequest();
        // The page size of 20 matches the thresholds used in handleRedBagList.
        builder.buildPostData(pageIndex, 20, "used");
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(508);

        NetworkManager.getInstance().addRequest(request);

    }

    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof RedBagEvent) {
            int type = ((RedBagEvent) event).getType();
            // selectedId is stored for any type, but only type 1 cancels this fragment's pending
            // requests and reloads from page 0.
            selectedId = ((RedBagEvent) event).getId();
            if (1 == type) {
                NetworkManager.getInstance().cancelRequests(this);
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
        if(footerView!=null){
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
        ((YKRedBagActivity) getActivity()).hideLoading();
        if (listView != null) {
            // Ends the pull animation on success and on failure alike.
            listView.onRefreshComplete();
        }
        if (error != null) {
            // The error is shown only while the fragment is added, because getActivity is null
            // otherwise.
            if (isAdded()) {
                Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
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
            } catch (Exception e) {
                // A failure while reading or parsing is only logged, and the list keeps its
                // current contents.
                LogUtils.error("TAG", e.toString());
            }
        }
    }


    private void handleRedBagList(String body) {
        YKRedBagParser parser = new YKRedBagParser();
        // Clearing first ensures the result below holds only items parsed from this body.
        parser.getRedBagList().clear();
        parser.parseJsonData(body);
        List<YKRedBag> temp = parser.getRedBagList();
        if (temp != null && temp.size() >= 0) {
            // Example: 7 items mean the last page, so only pull from start stays enabled, and the
            // footer reads "no more data" unless this was a full reload.
            if (temp.size() < 20) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if(loadMode!=3&&footerView!=null){
                    footerView.setText(R.string.no_more_data);
                }
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // A null list leaves the items, mode and footer as they were.
            return;
        }
        // Mode 1 replaces the list with page 0, mode 2 appends the next page, and mode 3 replaces
        // the list after a full reload.
        switch (loadMode) {
            case 1:
                redBags.clear();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in the constructor, then drops this fragment's pending
        // requests.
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
}
