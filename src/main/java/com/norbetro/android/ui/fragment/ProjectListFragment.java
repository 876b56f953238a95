/*
 * Shows a paged list of investments with pull-to-refresh and load-more, and opens a project screen
 * when an item is tapped. requestPage queues an InvestmentListRequest whose results come back
 * through the ValueListener callbacks. onSelected replaces the list and resets page to 1, and
 * onDeselected appends and advances page. onErrorResponse shows either the full-screen error or a
 * load-more failure. The first page is requested from onConfirm, a pull refresh or a
 * ProjectChangedEvent; the adapter and load-more hook exist only after onActivityCreated, and TAG4
 * requests are cancelled when the view is destroyed.
 */
package com.norbetro.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.InvestmentModel;
import com.norbetro.android.request.InvestmentListRequest;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.NoticeActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.adapter.InvestmentListAdapter2;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ConfirmListener;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.YKActionBar;

/**
 * Implements the error, refresh, value and confirm callbacks itself, so the list request and the
 * action-bar pull refresh both report back to this instance.
 */
@Deprecated
public class ProjectListFragment extends BaseFragment implements AdapterView.OnItemClickListener, Response.ErrorListener,// 错误监听
        PullRefreshHelper.OnRefreshListener,// 刷新监听
        ValueListener<InvestmentModel>, // 完成监听
        ConfirmListener// 确认监听
{
    // 变量
    public static final String TAG4 = ProjectListFragment.class.getSimpleName();
    private LoadMoreListView mList;
    private InvestmentListAdapter2 mAdapter;
    private View mLoadingContainer;
    private ProgressBar mLoadingProgressBar;
    private ImageView mLoadingErrorImage;
    private TextView mLoadingContent;
    /** 列表页数 */
    private int page = 1;
    /** 请求 */
    private InvestmentListRequest investRequest;

    /** Creating view */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.projects_list_fragment, null);
        mLoadingContainer = view.findViewById(R.id.loading_container);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        mLoadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        mLoadingContent = (TextView) view.findViewById(R.id.loading_content);
        mList = (LoadMoreListView) view.findViewById(R.id.invest_list);

        View headView = inflater.inflate(R.layout.investments_head_divider, null);
        // The header is added before setAdapter in onActivityCreated(Bundle). It is not selectable and shifts list
        // positions by one, so onItemClick uses id rather than position.
        mList.addHeaderView(headView, null, false);

        // The action bar is configured at creation; pull-to-refresh is attached only later, from
        // onHiddenChanged or onConfirm.
        setupActionBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onEvent(ProjectChangedEvent) fires
        // only while the view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
        mList.setOnItemClickListener(this); // to result in onItemClick method.
        // The adapter starts empty; onErrorResponse treats an empty adapter as nothing loaded yet
        // and shows the full-screen error.
        mAdapter = new InvestmentListAdapter2(getBaseActivity(), 1);
        mList.setAdapter(mAdapter);
        // Reaching the end of the list asks for page + 1 through loadNextPage.
        mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // set up the screen again once the fragment is shown
        if (!hidden) {
            setupActionBar();
            setupRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        YKApp.getInstance().cancelPendingRequests(TAG4);
    }

    // ************** ConfirmListener *******************
    @Override
    public void onConfirm() {
        // Ignored when the fragment is not attached. Pending TAG4 requests are cancelled first, so
        // a late response to an earlier request cannot arrive after the list is reloaded from page
        // 1.
        if (isAdded()) {
            setupActionBar();
            setupRefresh();
            YKApp.getInstance().cancelPendingRequests(TAG4);
            loadFirstPage();

        }

    }

    /**
     * Setup the action bar.
     */
    protected void setupActionBar() {
        YKActionBar actionBar = getBaseActivity().getYKActionBar();
        actionBar.reset();
        actionBar.enableActions();

        // The left action casts the host to MainActivity to call toggle(), so this fragment must
        // be hosted by MainActivity.
        actionBar.setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_left_nav;
            }

            @Override
            public void perform() {
                ((MainActivity) getActivity()).toggle();
            }
        });
        actionBar.setRightAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_message;
            }

            @Override
            public void perform() {
                Intent noticeIntent = new Intent(getActivity(), NoticeActivity.class);
                getActivity().startActivity(noticeIntent);
            }
        });

    }

    private void setupRefresh() {
        if (getBaseActivity() != null) {
            getBaseActivity().attachToActionBar(mList, this);
        }
    }

    // ******************ErrorListener***************
    @Override
    public void onErrorResponse(VolleyError error) {

        if (getBaseActivity() != null) {
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
            getBaseActivity().hideActionBar();
        }

        // A missing or empty adapter means nothing is on screen yet, so the full-screen error
        // replaces the spinner; otherwise the existing items stay and only the load-more footer is
        // told the load failed.
        if (mAdapter == null || mAdapter.isEmpty()) {

            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.GONE);
            mLoadingErrorImage.setVisibility(View.VISIBLE);
            mLoadingContent.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
        } else {
            mLoadingContainer.setVisibility(View.GONE);
            mList.onLoadFailed();
        }
    }

    /**
     * **********************PullRefreshHelper.OnRefreshListener
     * ******************
     */
    @Override
    public void onRefreshStarted(View view) {
        loadFirstPage();
    }

    // ***************加载更多*********************
    private void loadFirstPage() {
        requestPage(1);
    }

    private void loadNextPage() {
        // page holds the last page merged into the list; after page 2 has loaded, this requests
        // page 3.
        int nextPage = page + 1;
        requestPage(nextPage);
    }

    private void requestPage(int nextPage) {
        // Tagged with TAG4 so onConfirm and onDestroyView can cancel it; the fragment is both the
        // value and the error listener, and investRequest keeps only the most recent request.
        investRequest = new InvestmentListRequest(nextPage, 2, this, this);
        YKApp.getInstance().addToRequestQueue(investRequest, TAG4);
    }

    // ***************接收投资变化的刷新事件***********
    public void onEvent(ProjectChangedEvent event) {
        Log.i(TAG4, "onEvent" + event);
        loadFirstPage();
    }

    // ***************监听事件*******************
    /**
     * Process the users clicks on any investment item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The long id is narrowed to int for the UNIQUEID extra passed to ProjectActivity.
        openProject(getActivity(), (int) id);
    }

    /**
     * Open single project page.
     * 
     * @param context
     *          to get the Activity to start the new Intent.
     * @param id
     *          the unique ID of the desired project.
     */
    private void openProject(Context context, int id) {
        // instanceof is false for null, so nothing opens when getActivity() returns null.
        if (context instanceof Activity) {
            Intent i = new Intent(context, ProjectActivity.class);
            i.putExtra(ParamName.UNIQUEID.toString(), id);
            context.startActivity(i);
        }
    }

    /**
     * post onLoaded.
     */
    @Override
    public void onSelected(InvestmentModel model) {
        // 完成
        mLoadingContainer.setVisibility(View.GONE);
        // A null model leaves the list as it is but still hides the loading panel and ends the
        // load-more state. Otherwise the adapter content is replaced, page returns to 1, and the
        // next load-more asks for page 2.
        if (model != null) {
            mAdapter.setInvestments(model.getInvestments());
            mAdapter.notifyDataSetChanged();
            page = 1; // 第一页
            if (getBaseActivity() != null) {
                getBaseActivity().hideActionBar();
            }
        }
        mList.onLoadComplete();
    }

    @Override
    public void onDeselected(InvestmentModel model) {

        mLoadingContainer.setVisibility(View.GONE);
        // Only a non-empty batch is appended and advances page, for example from 2 to 3; a null or
        // empty batch calls onNoMoreData and leaves page unchanged.
        if (model != null && model.getInvestments().size() > 0) {
            mAdapter.appendInvestments(model.getInvestments());
            mAdapter.notifyDataSetChanged();
            page += 1;// 页加1
            mList.onLoadComplete();
        } else {
            mList.onNoMoreData();
        }

    }
}
