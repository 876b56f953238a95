/*
 * Shows the user's red bags with status UNEFFICTIVE in a list that loads more pages as it is
 * scrolled. onActivityCreated and each AccountChangedEvent queue a page-1 RedPackageListRequest,
 * with this fragment as both its value listener and its error listener. onSelected treats its list
 * as the first page, replacing the adapter rows and resetting page to 1, while onDeselected
 * appends a later page and advances page. onScroll queues page + 1 when the list reaches its end,
 * and the fields page, loading and request carry the paging state between these callbacks.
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
import com.norbetro.android.model.RedBag;
import com.norbetro.android.request.RedPackageListRequest;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.adapter.RedBagAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 已过期红包
 */
public class OverdueRedBagFragment extends BaseFragment implements AbsListView.OnScrollListener,
        Response.ErrorListener, ValueListener {


    private ListView    listView;
    private RedBagAdapter adapter;
    /**
     * Most recent request queued by loadPage; onScroll asks it whether its response has arrived
     * before allowing another load.
     */
    private Request     request;
    private View        loadingContainer;
    private ProgressBar loadingProgress;
    private ImageView   errorImage;
    private TextView    errorText;

    /**
     * Stays 0 until the first successful page-1 result, and only the response callbacks change it.
     */
    private int     page;       //加载的页数
    private boolean loading;    //是否正在读取更新


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the layout's root layout parameters are not applied; the fragment
        // container sizes the view instead.
        return inflater.inflate(R.layout.redbag_list_fragment,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView=(ListView)view.findViewById(R.id.list);
        loadingContainer=view.findViewById(R.id.loading_container);
        loadingProgress=(ProgressBar)view.findViewById(R.id.loading_progressbar);
        errorImage=(ImageView)view.findViewById(R.id.loading_error_image);
        errorText=(TextView)view.findViewById(R.id.loading_content);
        // The same image serves both the empty-list state and the load-failure state set below.
        errorImage.setBackgroundResource(R.drawable.ic_no_redbag);

        // The header and the footer inflate the same layout and are added as non-selectable. They
        // still count in onScroll's totalItemCount, which is why onScroll subtracts them.
        View headView = LayoutInflater.from(view.getContext()).inflate(R.layout.redbag_list_head, null);
        listView.addHeaderView(headView, null, false);
        View footView = LayoutInflater.from(view.getContext()).inflate(R.layout.redbag_list_head, null);
        listView.addFooterView(footView,null,false);
        adapter=new RedBagAdapter(getBaseActivity());
        // Headers and footers are added before setAdapter because older platform versions require
        // that order.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPage(1);
        // Registration happens after the first load is queued and is undone in onDestroyView, so
        // account changes reach onEvent only while the view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the bus would keep a reference to the destroyed fragment and keep queuing
        // requests for it.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(AccountChangedEvent event){
        // Reloads from the first page; the result goes through onSelected, which replaces the rows
        // rather than appending them.
        loadPage(1);
    }


    /**
     * The parameter hides the field. A failed request leaves the field page unchanged, so the next
     * scroll asks for the same page again.
     */
    private void loadPage(int page) {
        request = new RedPackageListRequest(page, this, this, RedBag.UseStatus.UNEFFICTIVE);
        YKApp.getInstance().addToRequestQueue(request, TAG);
    }

    public void onRedBagsLoaded(ArrayList<RedBag> redbags) {

    }

    /**
     * If rows are already shown, a failure only shows a toast and keeps the list. If the list is
     * empty, the overlay stays up with the error image and the error message in place of the
     * spinner.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (getBaseActivity() != null) {
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
        }
        if (adapter != null && !adapter.isEmpty()) {
            loadingContainer.setVisibility(View.GONE);
        }else {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            errorText.setText(ErrorMessages.getErrorMessage(error, YKApp.getInstance()));
        }
    }

    @Override
    public void onSelected(Object obj) {
        // The overlay is hidden first so that only the empty-result branch brings it back.
        loadingContainer.setVisibility(View.GONE);
        List<RedBag> list= (List<RedBag>) obj;
        // A null or empty first page shows the no-overdue message, and the adapter keeps whatever
        // rows it already had.
        if (obj == null || (list.size() <= 0 && list != null)) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            errorText.setText(YKApp.getInstance().getString(R.string.no_overdue_redbag));
        }else {
            adapter.setRedBags((ArrayList<RedBag>) obj);
            adapter.notifyDataSetChanged();
            // Resetting to page 1 with loading false lets the next scroll to the bottom ask for
            // page 2.
            page=1;
            loading=false;
        }

    }
    @Override
    public void onDeselected(Object obj) {
        ArrayList<RedBag> list = (ArrayList<RedBag>) obj;
        // An empty or null later page changes nothing, so page stays where it was and a further
        // scroll asks for the same page again.
        if (list != null && list.size() > 0) {
            adapter.addRedBags(list);
            adapter.notifyDataSetChanged();
            page++;
            // Even with loading set to true, onScroll can still load again, because by now the
            // request's response has been delivered.
            loading=true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // A new load is allowed when no load is marked in progress, when no request exists, or
        // when the last request has answered. A request still in flight blocks duplicate loads
        // during fast scroll events.
        if (!loading || request == null || request.hasHadResponseDelivered()) {
            // Example: 10 rows plus the header and the footer give totalItemCount 12.
            // firstVisibleItem 5 with visibleItemCount 7 reaches 12, so the end has been reached.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                // A total of exactly 2 (header plus footer) means the adapter has no rows, so no
                // next page is requested.
                if (totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    //load more items here
                    if (adapter.getCount() > 0) {
                        LogUtils.info(TAG, "foot load more data");
                        loadNextPage();
                        // Set after queuing so that scroll callbacks arriving while this request
                        // is pending are skipped by the first check.
                        loading = true;
                    }
                }
            }
        }
    }
    private void loadNextPage() {
        // page counts the pages shown, so this asks for the one after them.
        loadPage(page+1);
    }
}
