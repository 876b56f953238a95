/*
 * Shows the user's recharge orders in one list, loading page 1 when the activity is created and
 * the next page when the list is scrolled to its end. The fragment is itself the request's error
 * and result listener and the action bar's pull-to-refresh listener. One result callback replaces
 * the list and resets pageNo to 1, while the other appends and advances pageNo. Requests carry
 * TAG7, so refresh and onDestroy can cancel them together.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Order;
import com.norbetro.android.request.OrderListRequest;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.ui.adapter.OrderAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值订单 fragment
 */
public class RechargeOrderFragment extends BaseFragment implements
        Response.ErrorListener, PullRefreshHelper.OnRefreshListener, ValueListener<List<Order>> {

    public static final String TAG7 = RechargeOrderFragment.class.getSimpleName();

    private ListView listView;

    /**
     * Set after a next-page request is queued. While the current request has not delivered a
     * response, it stops onScroll from queuing duplicate page loads.
     */
    private boolean loadingMore;

    /**
     * Last page number that was shown. A next-page load asks for pageNo + 1.
     */
    private int pageNo = 1;

    private Request orderRequest;

    private OrderAdapter adapter;

    /**
     * Overlay that shows progress, an error or the empty-state message in place of the list.
     */
    private View loadingContainer;

    private ProgressBar progressBar;

    private ImageView errorImage;

    private TextView contentText;


    private YKActionBar actionBar;


    public RechargeOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.recharge_order_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingContainer = view.findViewById(R.id.loading_container);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        errorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        contentText = (TextView) view.findViewById(R.id.loading_content);
        errorImage.setBackgroundResource(R.drawable.ic_no_record);
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new OrderAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Runs on every scroll callback and loads the next page only when all guards pass. For
            // example, with 20 items, firstVisibleItem 10 and 5 visible, 15 < 20 returns early. At
            // firstVisibleItem 15 the end is reached, and with a non-empty adapter and no load in
            // flight, the next page is requested.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 上一页仍在加载中
                if (loadingMore && orderRequest != null && !orderRequest.hasHadResponseDelivered()) {
                    return;
                }

                // 是否滚到最下面
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }

                if (totalItemCount == 0){
                    return;
                }

                // 只有头部和尾部视图
                if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    return;
                }

                // loadingMore is set after queuing, and the first guard then holds until this
                // request delivers a response.
                if (adapter.getCount() > 0) {
                    LogUtils.info(TAG7, "foot load more data");
                    loadNextPage();
                    loadingMore = true;
                }
            }
        });

        initActionBar();
        setupRefresh();
    }

    private void loadNextPage() {
        loadPage(pageNo + 1);
    }

    // 初始化ActionBar
    private void initActionBar(){
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setTitle(YKApp.getInstance().getString(R.string.recharge_order));
        actionBar.setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                getActivity().onBackPressed();
            }
        });
    }


    /**
     * Attaches pull-to-refresh only when a base activity is present; without one, no refresh
     * listener is registered.
     */
    private void setupRefresh(){

        if (getBaseActivity()==null){
            return;
        }

        getBaseActivity().attachToActionBar(listView, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderRequest=new OrderListRequest(pageNo,this,this);

        // Page 1 goes through loadPage, which replaces orderRequest and queues it under TAG7.
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any order requests still queued under TAG7 once the fragment is destroyed.
        YKApp.getInstance().cancelPendingRequests(TAG7);
    }

    private void loadPage(int page) {
        orderRequest=new OrderListRequest(page,this,this);
        YKApp.getInstance().addToRequestQueue(orderRequest, TAG7);
    }

    /**
     * Shows the error in the overlay with the error icon and message, whether or not orders are
     * already listed.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (getBaseActivity()!=null){
            getBaseActivity().hideActionBar();
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
        }

        loadingContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorImage.setBackgroundResource(R.drawable.ic_error_info);
        contentText.setText(ErrorMessages.getErrorMessage(error,YKApp.getInstance()));
    }

    /**
     * Cancels requests under TAG7 before reloading page 1, so a pending next-page result is not
     * appended after the refresh.
     */
    @Override
    public void onRefreshStarted(View view) {
        YKApp.getInstance().cancelPendingRequests(TAG7);
        loadPage(1);
    }

    /**
     * Handles a first-page result. A non-empty list hides the overlay, replaces the orders, resets
     * pageNo to 1 and clears loadingMore. An empty or null list shows the no-order icon and text.
     */
    @Override
    public void onSelected(List<Order> t) {
        if (getBaseActivity()!=null){
            getBaseActivity().hideActionBar();
        }
        ArrayList<Order> orders=(ArrayList<Order>)t;
        if (orders != null && orders.size() > 0) {
            loadingContainer.setVisibility(View.GONE);
            adapter.setOrders(orders);
            adapter.notifyDataSetChanged();
            pageNo=1;
            loadingMore=false;
        }else {
            loadingContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            errorImage.setBackgroundResource(R.drawable.ic_no_order);
            contentText.setText(YKApp.getInstance().getString(R.string.no_order));
        }
    }

    /**
     * Handles a further page. Non-empty results are appended and pageNo is advanced. An empty or
     * null result changes nothing, so the next scroll to the end asks for the same page again.
     */
    @Override
    public void onDeselected(List<Order> t) {
        ArrayList<Order> orders=(ArrayList<Order>)t;
        if (orders != null && orders.size() > 0) {

            adapter.addOrders(orders);
            adapter.notifyDataSetChanged();

            pageNo++;
            loadingMore = true;
        }
    }


}
