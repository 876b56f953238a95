/*
 * Shows the user's used red bags in a list that loads more pages as it is scrolled, and sets the
 * shared action bar's title and back action. Unlike the other list pages, it finds its views and
 * configures the list in onCreateView. onActivityCreated and each AccountChangedEvent request page
 * 1 with status USED. onSelected replaces the rows and resets paging, while onDeselected appends a
 * later page. onScroll asks for page + 1 at the end of the list, and the page, loading and request
 * fields carry the state between these calls.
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
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 已使用红包
 */
public class UsedRedBagFragment extends BaseFragment implements AbsListView.OnScrollListener,
        Response.ErrorListener, ValueListener {
    private ListView        listView;
    private RedBagAdapter    adapter;
    /**
     * Latest queued request; onScroll checks whether it has delivered its response.
     */
    private Request         request;
    private YKActionBar     actionBar;
    private View            loadingContainer;
    private ProgressBar     loadingProgress;
    private ImageView       errorImage;
    private TextView        errorText;

    /**
     * Stays 0 until a non-empty first page arrives, and is advanced only when a later page adds
     * rows.
     */
    private int     page;       //加载的页数
    private boolean loading;    //是否正在读取更新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view=inflater.inflate(R.layout.redbag_list_fragment,null);
        listView=(ListView)view.findViewById(R.id.list);
        loadingContainer=view.findViewById(R.id.loading_container);
        loadingProgress=(ProgressBar)view.findViewById(R.id.loading_progressbar);
        errorImage=(ImageView)view.findViewById(R.id.loading_error_image);
        errorText=(TextView)view.findViewById(R.id.loading_content);
        // The same image covers both the empty state and the error state.
        errorImage.setBackgroundResource(R.drawable.ic_no_redbag);

        adapter = new RedBagAdapter(getBaseActivity());
        View headView = inflater.inflate(R.layout.redbag_list_head, null);
        // The header and the footer are added before setAdapter, which older platform versions
        // require. Both are non-selectable and are counted out in onScroll.
        listView.addHeaderView(headView, null, false);
        listView.addFooterView(inflater.inflate(R.layout.redbag_list_head, null),null,false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // Gives the bar the same title and back action as the unused page, so the creation order
        // of the two does not change it.
        setupActionBar();
        return view;

    }
    private void setupActionBar() {
        actionBar = ((BaseActivity) getBaseActivity()).getYKActionBar();
        actionBar.setTitle(YKApp.getInstance().getString(R.string.account_my_redBag));
        actionBar.setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }
            @Override
            public void perform() {
                getBaseActivity().onBackPressed();
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPage(1);
        // Registered after the first load is queued and unregistered in onDestroyView, so events
        // arrive only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(AccountChangedEvent event){
        // An account change reloads page 1, which onSelected shows in place of the old rows.
        loadPage(1);
    }


    /**
     * Only the response callbacks change the field page, so a failed request is retried for the
     * same page on the next scroll.
     */
    private void loadPage(int page) {
        request = new RedPackageListRequest(page, this, this, RedBag.UseStatus.USED);
        YKApp.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Keeps any rows already shown and only shows a toast. With no rows, the overlay shows the
     * error image and message and hides the spinner.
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
        loadingContainer.setVisibility(View.GONE);
        List<RedBag> list= (List<RedBag>) obj;
        // A null or empty first page shows the no-used message, and the adapter keeps any rows it
        // already had.
        if (obj == null || (list.size() <= 0 && list != null)) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            errorText.setText(YKApp.getInstance().getString(R.string.no_used_redbag));
        }else {
            adapter.setRedBags((ArrayList<RedBag>) obj);
            adapter.notifyDataSetChanged();
            // Page 1 with loading false makes the next scroll to the bottom ask for page 2.
            page=1;
            loading=false;
        }
    }
    @Override
    public void onDeselected(Object obj) {
        ArrayList<RedBag> list = (ArrayList<RedBag>) obj;
        // An empty or null later page leaves page as it was, so the next load asks for the same
        // page.
        if (list != null && list.size() > 0) {
            adapter.addRedBags(list);
            adapter.notifyDataSetChanged();
            page++;
            // onScroll can still load again because it also passes once the request's response has
            // been delivered.
            loading=true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load is allowed only when nothing is marked as loading, when there is no request, or
        // when the last request has answered, so a pending request blocks repeat loads.
        if (!loading || request == null || request.hasHadResponseDelivered()) {
            // Example: 5 rows plus the header and the footer give 7 items, and firstVisibleItem 0
            // with visibleItemCount 7 reaches 7, so the end is reached.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                // A total of just the header and the footer means the adapter is empty, so no next
                // page is requested.
                if (totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    //load more items here
                    if (adapter.getCount() > 0) {
                        LogUtils.info(TAG, "foot load more data");
                        loadNextPage();
                        // Set after queuing so that scroll callbacks skip while this request is
                        // still pending.
                        loading = true;
                    }
                }
            }
        }
    }
    private void loadNextPage() {
        // page counts the pages shown, so this requests the one after them.
        loadPage(page+1);
    }
}
