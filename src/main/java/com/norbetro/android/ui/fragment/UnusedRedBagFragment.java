/*
 * Shows the user's unused red bags in a list that loads more pages as it is scrolled, and sets the
 * shared action bar's title and back action. Page 1 is requested when the activity is created and
 * again on each AccountChangedEvent, through a RedPackageListRequest with status UNUSE. onSelected
 * replaces the rows with a first page and resets the paging counters, while onDeselected appends a
 * later page. onScroll requests page + 1 when the last row comes into view, and the page, loading
 * and request fields tie these callbacks together.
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
 * 未使用红包
 */
public class UnusedRedBagFragment extends BaseFragment implements AbsListView.OnScrollListener,
        Response.ErrorListener, ValueListener {

    /**
     * Tag for queued requests and for log lines.
     */
    public static final String TAG = UnusedRedBagFragment.class.getSimpleName();


    private ListView listView;
    private RedBagAdapter adapter;
    /**
     * Latest request from loadPage, checked by onScroll for a delivered response.
     */
    private Request request;
    private View loadingContainer;
    private ProgressBar loadingProgress;
    private ImageView errorImage;
    private TextView errorText;
    private YKActionBar actionBar;

    /**
     * Stays 0 until a non-empty first page arrives, and is advanced only by onDeselected.
     */
    private int     page;       //加载的页数
    private boolean loading;    //是否正在读取更新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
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
        // The same image is shown both when there are no unused bags and when loading fails.
        errorImage.setBackgroundResource(R.drawable.ic_no_redbag);

        adapter= new RedBagAdapter(getBaseActivity());
        View headView = LayoutInflater.from(view.getContext()).inflate(R.layout.redbag_list_head, null);
        // Non-selectable header and footer built from one layout; onScroll counts them out of
        // totalItemCount.
        listView.addHeaderView(headView, null, false);
        listView.addFooterView(LayoutInflater.from(view.getContext()).inflate(R.layout.redbag_list_head, null),null,false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // The used-bags page sets the same title and back action, so the bar looks the same
        // whichever of the two pages sets it last.
        setupActionBar();
    }
    private void setupActionBar() {
        // The cast requires a BaseActivity host that supplies the YKActionBar.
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
        // Paired with the unregister in onDestroyView, so account changes are received only while
        // the view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(AccountChangedEvent event){
        // Reloads from page 1; the response replaces the rows through onSelected.
        loadPage(1);
    }

    /**
     * The field page is left untouched here, so after a failure the next scroll retries the same
     * page.
     */
    private void loadPage(int page) {
        request = new RedPackageListRequest(page, this, this, RedBag.UseStatus.UNUSE);
        YKApp.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * A failure with rows on screen shows only a toast. With an empty list, the overlay shows the
     * error image and message instead of the spinner.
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
        // A null or empty first page shows the no-redbag message and leaves the adapter's existing
        // rows in place.
        if (obj == null || (list.size() <= 0 && list != null)) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            errorText.setText(YKApp.getInstance().getString(R.string.no_redbag));
        }else {
            adapter.setRedBags((ArrayList<RedBag>) obj);
            adapter.notifyDataSetChanged();
            // After this, page is 1 and loading is false, so reaching the bottom next asks for
            // page 2.
            page=1;
            loading=false;
        }
    }
    @Override
    public void onDeselected(Object obj) {
        ArrayList<RedBag> list = (ArrayList<RedBag>) obj;
        // An empty later page leaves page unchanged, so each further scroll to the end asks for
        // that same page again.
        if (list != null && list.size() > 0) {
            adapter.addRedBags(list);
            adapter.notifyDataSetChanged();
            page++;
            // Later loads are still possible because onScroll also passes once the request has had
            // its response delivered.
            loading=true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes when nothing is marked as loading, when there is no request, or when the last
        // request has answered, which blocks duplicate loads while a request is in flight.
        if (!loading || request == null || request.hasHadResponseDelivered()) {
            // Example: 20 rows plus the header and the footer make 22 items. When firstVisibleItem
            // 15 and visibleItemCount 7 add up to 22, the end is reached.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                // A total equal to the header plus the footer means there are no data rows, so
                // nothing more is requested.
                if (totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    //load more items here
                    if (adapter.getCount() > 0) {
                        LogUtils.info(TAG, "foot load more data");
                        loadNextPage();
                        // Marked after queuing so that repeated scroll callbacks skip until this
                        // request's response is delivered.
                        loading = true;
                    }
                }
            }
        }
    }
    private void loadNextPage() {
        loadPage(page+1);
    }
}
