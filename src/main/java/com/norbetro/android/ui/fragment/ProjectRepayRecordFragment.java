/*
 * Shows records of type 1 as a paged list with a sort popup, using the same paging scheme as the
 * investment list: requestRecords queues an InvestRecordRequest2 tagged TAG9 with this fragment as
 * value and error listener, onSelected replaces the list and sets pageIndex to 1, and onDeselected
 * appends and advances it. Creating the fragment sends no request; the first page comes from
 * resetState, pull-to-refresh or an AccountChangedEvent. Requests are sent whether or not a user
 * is logged in, and queued requests under TAG9 are cancelled on destroy, reset and sort change.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.InvestRecord;
import com.norbetro.android.request.InvestRecordRequest2;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.adapter.InvestRecordAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProjectRepayRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener, Response.ErrorListener,PullRefreshHelper.OnRefreshListener, ValueListener {
    /**
     * Tag for every request queued here, named by each cancelPendingRequests call in this class.
     */
    public static final String TAG9 = ProjectRepayRecordFragment.class.getSimpleName();
    /**
     * Record type passed to every request from this fragment.
     */
    public static final int RECORD_TYPE = 1;

    public static ProjectRepayRecordFragment newInstance() {
        return new ProjectRepayRecordFragment();
    }

    /**
     * Index i of SORT_KEYS is sent for the label at index i of SORT_LABELS; onItemClick reads both
     * arrays by the same grid position, so they must stay aligned.
     */
    public static final String[] SORT_KEYS = {"tradeTime","nextPayTime", "investAmount"};
    public static final String[] SORT_LABELS = {"交易时间", "下次回款", "投资金额"};
    public static final String DEFAULT_SORT_KEY = SORT_KEYS[0];
    /**
     * Created on the first tap of the filter action and kept for later taps.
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
     * Kept across resetState, so the subtitle and the next request reuse the last sort chosen.
     */
    private int sortIndex = 0;
    private String sortKey = DEFAULT_SORT_KEY;

    //分页加载
    private Request request;
    /**
     * Page count applied from replies: 1 after onSelected, plus one after each non-empty
     * onDeselected.
     */
    private int pageIndex;

    /**
     * getBaseActivity() is used without a null check, so the fragment must be attached; resetState
     * checks that first. This is the only place actionBar is assigned, and showFilterPopup and
     * onItemClick need it.
     */
    private void setupActionBar() {
        actionBar = getBaseActivity().getYKActionBar();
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

    /**
     * Passes recordList and this fragment, which implements PullRefreshHelper.OnRefreshListener,
     * to the host activity; skipped while detached.
     */
    private void setupLoadingView() {
        if(getBaseActivity()!=null){
            getBaseActivity().attachToActionBar(recordList, this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.record_item_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the views are found here; the action bar and pull-to-refresh are wired later by
        // resetState.
        loadingContainer = view.findViewById(R.id.loading_container);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        loadingContent = (TextView) view.findViewById(R.id.loading_content);
        recordList = (LoadMoreListView) view.findViewById(R.id.record_list);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is ready before any response can arrive, since no request is sent before
        // this method runs.
        recordAdapter = new InvestRecordAdapter(getActivity());
        recordList.setAdapter(recordAdapter);

        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every row opens the project detail; there is no status check before opening.
                InvestRecord record = (InvestRecord) recordAdapter.getItem(i);
                openProjectDetail(record.getUniqueId());
            }
        });
        // Reaching the list end asks for the page after pageIndex.
        recordList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // Registration is guarded because greenrobot EventBus throws when the same subscriber
        // registers twice; no page is requested in this method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YKApp.getInstance().cancelPendingRequests(TAG9);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each AccountChangedEvent posted on the default bus reloads page 1 with the current sort key.
     */
    public void onEvent(AccountChangedEvent event) {
        reloadFirstPage();
    }

    /**
     * Rewires the action bar and pull-to-refresh, cancels queued requests and reloads page 1, but
     * only while a base activity is present.
     */
    public void resetState(){
        if(getBaseActivity()!=null){
            setupActionBar();
            setupLoadingView();
            YKApp.getInstance().cancelPendingRequests(TAG9);
            reloadFirstPage();
        }
    }


    /**
     * The first call creates the popup, fills the grid from SORT_LABELS and shows it below the
     * action bar's left layout; afterwards each call toggles it. actionBar is non-null because the
     * only caller is the action set up in setupActionBar.
     */
    private void showFilterPopup() {

        if (filterPopup == null) {
            filterView = LayoutInflater.from(getActivity()).inflate(R.layout.investments_record_filter, null);
            filterGrid = (GridView) filterView.findViewById(R.id.reocrd_filter_grid);
            filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setFocusable(true);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(true);
            // The popup needs a background drawable for outside touches to close it; the null
            // bitmap draws nothing.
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


    @Override
    public void onRefreshStarted(View pullRefreshLayout) {
        reloadFirstPage();
    }

    /**
     * Example: pageIndex 3 after two appended pages asks for page 4; a failed or empty reply
     * leaves pageIndex at 3.
     */
    private void loadNextPage() {
        requestRecords(pageIndex + 1);
    }

    /**
     * pageIndex is reset by onSelected once the reply comes in, not here.
     */
    private void reloadFirstPage() {
        requestRecords(1);
    }

    /**
     * No login check here, so a request is queued each time a page is asked for; the parameter
     * shadows the field and leaves pageIndex unchanged.
     */
    private void requestRecords(int pageIndex) {
        request = new InvestRecordRequest2(RECORD_TYPE,sortKey, pageIndex, this, this);
        YKApp.getInstance().addToRequestQueue(request, TAG9);
    }

    @Override
    public void onSelected(Object object) {
        List<InvestRecord> records = (List<InvestRecord>) object;
        if (records != null && records.size()>0) {
            loadingContainer.setVisibility(View.GONE);
            recordList.setSelection(0);
            recordAdapter.setRecords((List<InvestRecord>) object);
            recordAdapter.notifyDataSetChanged();
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(getString(R.string.no_record));
            loadingErrorImage.setBackgroundResource(R.drawable.ic_no_record);
        }

        if(getBaseActivity() != null){
            getBaseActivity().hideActionBar();
        }

        pageIndex = 1;
        recordList.onLoadComplete();
    }


    @Override
    public void onDeselected(Object object) {
        loadingContainer.setVisibility(View.GONE);
        List<InvestRecord> records = (List<InvestRecord>) object;
        if (records != null && records.size()>0) {
            recordAdapter.addRecords(records);
            recordAdapter.notifyDataSetChanged();
            pageIndex++;
            recordList.onLoadComplete();
        } else {
            recordList.onNoMoreData();
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        if(getBaseActivity() != null){
            getBaseActivity().hideActionBar();
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
        }

        if (recordAdapter != null && !recordAdapter.isEmpty()) {
            loadingContainer.setVisibility(View.GONE);
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
        }

        recordList.onLoadFailed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        sortIndex = position;
        sortKey = SORT_KEYS[position];
        actionBar.setRightSubText(SORT_LABELS[sortIndex]);
        filterPopup.dismiss();
        AppUtils.scrollListToTop(recordList);

        YKApp.getInstance().cancelPendingRequests(TAG9);
        reloadFirstPage();

        if(getBaseActivity() != null){
            getBaseActivity().showActionBar();
        }
    }

    /**
     * The id goes in as an int extra under ParamName.UNIQUEID, so ProjectActivity must read it as
     * an int.
     */
    private void openProjectDetail(int uniqueId) {
        Intent intent = new Intent(getActivity(), ProjectActivity.class);
        intent.putExtra(ParamName.UNIQUEID.toString(), uniqueId);
        getActivity().startActivity(intent);
    }

}
