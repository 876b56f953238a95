/*
 * Shows investment records fetched with request type 3 as a paged list sorted by a key from a
 * popup grid. requestRecords queues an InvestRecordRequest2 under the inherited TAG with this
 * fragment as both listeners; the typed onSelected replaces the rows with a first page and sets
 * pageIndex to 1, and onDeselected appends later pages and advances it. Page 1 is requested from
 * onActivityCreated, resetState, pull-to-refresh, an AccountChangedEvent and a sort change, but
 * only while a user is logged in. Tapping a record that has a status name opens
 * YKBRecordDetailActivity with its unique id and invest id.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.InvestRecord;
import com.norbetro.android.request.InvestRecordRequest2;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.YKBRecordDetailActivity;
import com.norbetro.android.ui.adapter.InvestRecordAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class YkbInvestRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener, Response.ErrorListener,PullRefreshHelper.OnRefreshListener, ValueListener<ArrayList<InvestRecord>>{

    public static YkbInvestRecordFragment newInstance() {
        return new YkbInvestRecordFragment();
    }

    public static final int RECORD_TYPE = 0;
    /**
     * Label and key share an index; onItemClick reads both by grid position, so the arrays must
     * keep the same length and order.
     */
    public static final String[] SORT_KEYS = {"tradeTime", "nextPayTime", "investAmount"};
    public static final String[] SORT_LABELS = {"交易时间", "下次回款", "投资金额"};
    public static final String DEFAULT_SORT_KEY = SORT_KEYS[0];
    /**
     * Built on the first use of the filter action and reused; filterView and filterGrid exist only
     * after that.
     */
    private PopupWindow filterPopup;
    private View filterView;
    private GridView filterGrid;


    private View loadingContainer;
    private ProgressBar loadingProgress;
    private ImageView loadingErrorImage;
    private TextView loadingContent;
    private LoadMoreListView recordList;
    private InvestRecordAdapter recordAdapter;
    private YKActionBar actionBar;


    /**
     * sortIndex chooses the subtitle and sortKey goes into each request; both change only in
     * onItemClick and survive resetState.
     */
    private int sortIndex = 0;
    private String sortKey = DEFAULT_SORT_KEY;

    //分页加载
    private Request request;
    /**
     * Set to 1 by onSelected and raised by one per non-empty onDeselected; loadNextPage asks for
     * the page after it.
     */
    private int pageIndex;
    private boolean hasMore = true;

    /**
     * The host must be a MainActivity or the cast throws. Assigns actionBar, which the sort popup
     * anchors to, and sets the title, current sort label and filter action.
     */
    private void setupActionBar( ) {
        actionBar = ((MainActivity) getActivity()).getYKActionBar();
        actionBar.setTitleWithGravity(getString(R.string.sliding_navigation_invest_record), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        actionBar.setRightSubText(SORT_LABELS[sortIndex]);
        actionBar.setRightAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_record_filter;
            }

            @Override
            public void perform() {
                showFilterPopup();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Gives the host recordList and this fragment, which implements
     * PullRefreshHelper.OnRefreshListener, so onRefreshStarted can reload page 1; skipped while
     * detached.
     */
    private void setupLoadingView( ) {
        if (getBaseActivity() != null) {
            getBaseActivity().attachToActionBar(recordList, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.record_item_fragment,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the views are looked up here; the action bar and pull-to-refresh are set up by
        // resetState.
        recordList = (LoadMoreListView) view.findViewById(R.id.record_list);
        loadingContainer = view.findViewById(R.id.loading_container);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        loadingContent = (TextView) view.findViewById(R.id.loading_content);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before reloadFirstPage below, because the callbacks write into
        // it.
        recordAdapter = new InvestRecordAdapter(getActivity());
        recordList.setAdapter(recordAdapter);

        recordList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvestRecord record = (InvestRecord) recordAdapter.getItem(position);
                // Null and empty status names both count as empty, so such rows do not open the
                // detail screen.
                if (!TextUtils.isEmpty(record.getTouzistatusname())) {
                    openDetail(record.getUniqueId(), record.getInvestId());
                }
            }
        });

        // The first page is asked for once the adapter is attached, provided a user is logged in.
        reloadFirstPage();
        // The guard lets onActivityCreated run more than once on this instance without greenrobot
        // EventBus throwing on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        YKApp.getInstance().cancelPendingRequests(TAG);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every AccountChangedEvent posted on the default bus reloads page 1 with the current sort
     * key.
     */
    public void onEvent(AccountChangedEvent event) {
        reloadFirstPage();
    }

    /**
     * Both ids are turned into strings before being put in, so YKBRecordDetailActivity must read
     * them as string extras, the second under ApiConfig.KEY_INVEST_ID.
     */
    private void openDetail(int uniqueId,int investId) {
        Intent intent = new Intent(getActivity(), YKBRecordDetailActivity.class);
        intent.putExtra(ParamName.UNIQUEID.toString(), "" + uniqueId);
        intent.putExtra(ApiConfig.KEY_INVEST_ID, "" + investId);
        getActivity().startActivity(intent);
    }

    /**
     * Rewires the action bar and pull-to-refresh, cancels queued requests and reloads page 1, only
     * while the fragment is added.
     */
    public void resetState(){
        LogUtils.debug(TAG, "resetState");
        if(isAdded()){
            setupActionBar();
            setupLoadingView();
            YKApp.getInstance().cancelPendingRequests(TAG);
            reloadFirstPage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        YKApp.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onRefreshStarted(View pullRefreshLayout) {
        // Pull-to-refresh starts again from page 1.
        reloadFirstPage();
    }


    /**
     * The first call builds the popup, fills the grid from SORT_LABELS and shows it under the
     * action bar's left layout; later calls toggle it. actionBar is set because this runs only
     * through the action that setupActionBar installs.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            filterView = LayoutInflater.from(getActivity()).inflate(R.layout.investments_record_filter, null);
            filterGrid = (GridView) filterView.findViewById(R.id.reocrd_filter_grid);
            filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setFocusable(true);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(true);
            // A background drawable is required for outside touches to dismiss the popup; with a
            // null bitmap it draws nothing.
            filterPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            filterPopup.showAsDropDown(actionBar.getLeftLayout());

            filterGrid.setAdapter(new ArrayAdapter(getActivity(), R.layout.record_filter_item, SORT_LABELS));
            filterGrid.setOnItemClickListener(this);
            filterPopup.showAsDropDown(actionBar.getLeftLayout());
        } else {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            } else {
                filterPopup.showAsDropDown(actionBar.getLeftLayout());
            }
        }
    }

    /**
     * Example: with pageIndex 2 this requests page 3; pageIndex becomes 3 only if that page comes
     * back non-empty.
     */
    private void loadNextPage() {
        requestRecords(pageIndex + 1);
    }

    private void reloadFirstPage() {
        requestRecords(1);
        hasMore = true;
    }

    /**
     * The parameter shadows the field, so pageIndex changes only in the callbacks. With no user
     * logged in nothing is queued and no callback runs.
     */
    private void requestRecords(int pageIndex) {
        if (UserSession.isLoggedIn()) {
            request = new InvestRecordRequest2(3, sortKey, pageIndex, this, this);
            YKApp.getInstance().addToRequestQueue(request, TAG);
        }
    }

    @Override
    public void onSelected(ArrayList<InvestRecord> records) {
        if (records != null && records.size()>0) {
            loadingContainer.setVisibility(View.GONE);
            recordAdapter.setRecords(records);
            recordList.setSelection(0);
            recordAdapter.notifyDataSetChanged();
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(getString(R.string.no_record));
            loadingErrorImage.setBackgroundResource(R.drawable.ic_no_record);
        }

        if (getBaseActivity() != null) {
            getBaseActivity().hideActionBar();
        }

        pageIndex = 1;
        recordList.onLoadComplete();
    }

    @Override
    public void onDeselected(ArrayList<InvestRecord> records) {
        loadingContainer.setVisibility(View.GONE);
            if (records != null && records.size()>0) {
                recordAdapter.addRecords(records);
                recordAdapter.notifyDataSetChanged();
                pageIndex++;
                recordList.onLoadComplete();
            } else {
                recordList.onNoMoreData();
                hasMore = false;
            }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (getBaseActivity() != null) {
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
            getBaseActivity().hideActionBar();
        }

        if (recordAdapter != null && !recordAdapter.isEmpty()) {
            loadingContainer.setVisibility(View.GONE);
            recordList.onLoadFailed();
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sortIndex = position;
        sortKey = SORT_KEYS[sortIndex];
        actionBar.setRightSubText(SORT_LABELS[sortIndex]);
        filterPopup.dismiss();
        AppUtils.scrollListToTop(recordList);
        YKApp.getInstance().cancelPendingRequests(TAG);
        reloadFirstPage();
        if (getBaseActivity() != null) {
            getBaseActivity().showActionBar();
        }
    }

}
