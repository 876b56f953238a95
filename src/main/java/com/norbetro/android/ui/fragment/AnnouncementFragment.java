/*
 * Shows a paged list of announcements fetched through the app's request queue, with a loading and
 * error panel that covers the list when there is nothing to show. onActivityCreated builds the
 * adapter, wires item clicks and the list's load-more callback, sets up the action bar and
 * requests page 1. Pull-to-refresh requests page 1 again, and load-more requests page + 1. Results
 * arrive through the ValueListener callbacks: onSelected replaces the rows and resets page to 1,
 * while onDeselected appends rows and advances page, so page tracks the last page actually shown.
 * Requests tagged with TAG are cancelled in onStop, and a tapped row opens its detail page in a
 * web activity.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.AnnouncementRequest;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.adapter.AnnouncementAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.YKActionBar;

import java.util.List;

/**
 * 公告.
 *
 */
public class AnnouncementFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        Response.ErrorListener, PullRefreshHelper.OnRefreshListener, ValueListener {

    /**
     * Takes no arguments; the fragment fetches all its data itself, starting from page 1.
     */
    public static AnnouncementFragment newInstance() {
        return new AnnouncementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.listview_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingContainer = view.findViewById(R.id.loading_container);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        // The error image gets its drawable once here; the error and empty paths later only toggle
        // its visibility and change the text beside it.
        loadingErrorImage.setBackgroundResource(R.drawable.ic_no_message);
        loadingContent = (TextView) view.findViewById(R.id.loading_content);
        listView = (LoadMoreListView) view.findViewById(R.id.list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before loadFirstPage runs, because both result callbacks write
        // into it.
        adapter = new AnnouncementAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        // Load-more asks for page + 1, and page only advances when onDeselected receives a
        // non-empty result, so a failed load asks for the same page again on the next attempt.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        setupViews();
        loadFirstPage();
    }

    /**
     * Loads the page after the current one.
     */
    private void loadNextPage() {
        // Example: after the first page and two successful appends, page is 3, so this requests
        // page 4.
        requestAnnouncements(page + 1);
    }

    /******************** Views. **************************************************/

    public void setupViews() {
        // Nothing happens unless the fragment is currently visible, so a hidden fragment does not
        // take over the shared action bar or rebind the list.
        if (isVisible()) {
            // header
            setupActionBar();
            // body
            bindListView();
        }
    }

    private void setupActionBar() {
        // The action bar belongs to the host activity and is shared between screens, so reset()
        // clears what the previous screen left before this title and left action are set.
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.reset();
        actionBar.setTitleWithGravity(getString(R.string.sliding_navigation_message), Gravity.LEFT | Gravity.CENTER_VERTICAL);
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
    }

    private void bindListView() {
        // Registers the list together with this fragment, which implements the refresh listener;
        // this is skipped when no base activity is attached.
        if (getBaseActivity() != null)
            getBaseActivity().attachToActionBar(listView, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every request from requestAnnouncements carries TAG, so cancelling by tag stops their
        // Volley callbacks from reaching views after the fragment stops.
        YKApp.getInstance().cancelPendingRequests(TAG);
    }

    /******************** Events ****************************************************/

    @Override
    public void onRefreshStarted(View view) {
        loadFirstPage();
    }

    /******************** Vars ******************************************************/

    public static final String TAG = AnnouncementFragment.class.getSimpleName();
    /**
     * Holds only the most recent request; cancellation goes through the tag rather than this
     * field.
     */
    private Request request;
    private AnnouncementAdapter adapter;

    private ProgressBar loadingProgressBar;
    private ImageView loadingErrorImage;
    private TextView loadingContent;
    private View loadingContainer;
    private LoadMoreListView listView;
    private YKActionBar actionBar;
    /**
     * Number of the last page whose rows are in the adapter; it starts at 1.
     */
    private int page = 1;

    /**
     * Load first page data, for the first launch or refresh listView.
     */
    private void loadFirstPage() {
        requestAnnouncements(1);
    }

    /******************** Actions *************************************************/

    private void requestAnnouncements(int page) {
        // The fragment acts as both the result and the error listener, and TAG groups every
        // request so onStop can cancel them together.
        request = new AnnouncementRequest(page, this, this);
        YKApp.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (getBaseActivity() != null) {
            Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
            getBaseActivity().hideActionBar();
        }
        // With no rows, the full-screen panel shows the error message in place of the list. With
        // rows already shown, for example after a failed load-more, the panel stays hidden and the
        // list footer is told the load failed, so the loaded rows remain visible.
        if (adapter == null || adapter.isEmpty()) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
        } else {
            loadingContainer.setVisibility(View.GONE);
            listView.onLoadFailed();
        }
    }

    /******************** Data ****************************************************/

    @Override
    public void onSelected(Object response) {

        loadingContainer.setVisibility(View.GONE);

        List announcements = (List) response;

        // A non-empty result replaces the adapter contents and resets page to 1. A null or empty
        // result shows the no-announcements panel and leaves the adapter as it was.
        if (announcements != null && announcements.size() > 0) {

            loadingContainer.setVisibility(View.GONE);
            adapter.setAnnouncements(announcements);
            adapter.notifyDataSetChanged();
            page = 1;

        } else {

            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(getString(R.string.no_annoucements));

        }
        // Runs in both branches so the list always leaves its loading state.
        listView.onLoadComplete();

        if (getBaseActivity() != null)
            getBaseActivity().hideActionBar();
    }

    @Override
    public void onDeselected(Object response) {
        List announcements = (List) response;
        // Example: with page at 2 and a non-empty result, the rows are appended and page becomes
        // 3. An empty result marks the list as having no more data, and page stays at 2.
        if (announcements != null && announcements.size() > 0) {
            adapter.addAnnouncements(announcements);
            adapter.notifyDataSetChanged();
            page++;
            listView.onLoadComplete();
        } else {
            listView.onNoMoreData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // The row id from the adapter is turned into text and placed in the path of the notice
        // address, which is opened in the web activity with a fixed title.
        String url = String.format("https://www.lending.example/openService/mobileApps/notice/%1$s", id + "");
        Intent intent = new Intent(getActivity(), DefaultWebActivity.class);
        intent.putExtra(ParamName.URL.toString(), url);
        intent.putExtra(ParamName.TITLE.toString(), getString(R.string.annoucement_detail));
        getActivity().startActivity(intent);
    }
}
