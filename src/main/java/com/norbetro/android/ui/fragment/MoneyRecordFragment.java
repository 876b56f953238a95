/*
 * Shows a paged, filterable list of the logged-in user's money records, loaded through Volley
 * requests that call back into this fragment. A refresh asks for page 1 with the current filter
 * index as the record type, and load-more asks for pageIndex + 1. The callback onSelected replaces
 * the list and resets pageIndex to 1, and onDeselected appends a page and advances it. Refreshes
 * run when the activity is first created, on pull-to-refresh, on an account-change event, when the
 * fragment becomes visible and when a filter is picked from the action-bar popup. Requests are
 * queued under TAG so that onDestroy can cancel them together.
 */
package com.norbetro.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import de.greenrobot.event.EventBus;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.MoneyRecordRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.adapter.MoneyRecordAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

import java.util.List;

public class MoneyRecordFragment extends BaseFragment
		implements AdapterView.OnItemClickListener,
Response.ErrorListener, PullRefreshHelper.OnRefreshListener, ValueListener {

	/**
	 * Tag for queued requests. onDestroy cancels everything queued under it.
	 */
	public static final String TAG = MoneyRecordFragment.class.getSimpleName();

	private View loadingContainer;

	private LoadMoreListView moneyList;

	private ImageView errorImage;

	private TextView loadingText;

	private ProgressBar loadingProgress;

	private MoneyRecordAdapter adapter;

	private Request request;

	/**
	 * Last page counted. It is 0 until a first result arrives. Example: after a first page and two
	 * appended pages it is 3, so the next load-more requests page 4.
	 */
	private int pageIndex;

	/**
	 * Labels shown in the filter popup and the action bar. A label's index is the type that
	 * requestRecords sends, so reordering them changes which type each label requests.
	 */
	private static final String[] FILTER_TITLES = new String[] {
			"全部", "回款", "投资", "充值", "提现", "其他", "奖励"
	};

	/**
	 * Index into FILTER_TITLES of the active filter. The default is the first label.
	 */
	private int filterIndex = 0;

	private YKActionBar actionBar;

	private View filterView;

	private PopupWindow filterPopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.money_fragment, null);
		loadingContainer = view.findViewById(R.id.loading_container);
		loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		errorImage = (ImageView) view.findViewById(R.id.loading_error_image);
		loadingText = (TextView) view.findViewById(R.id.loading_content);
		moneyList = (LoadMoreListView) view.findViewById(R.id.money_list);


		// This scroll listener only logs positions. Loading more is driven by the load-more
		// listener below.
		moneyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i(TAG, "onscroll" + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
			}
		});
		adapter = new MoneyRecordAdapter(getActivity());
		moneyList.setAdapter(adapter);
		moneyList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});

		// The action bar belongs to the host activity and is shared with other screens, so it and
		// pull-to-refresh are set up again in onHiddenChanged.
		setupActionBar();
		registerRefresh();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page right away and then subscribes to account changes. The isRegistered
		// check keeps a repeated onActivityCreated from registering a second time.
		refreshRecords();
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
	 * EventBus calls this on an account change, so the list reloads from page 1 for the new
	 * account.
	 */
	public void onEvent(AccountChangedEvent event) {
		refreshRecords();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refresh only when the page becomes visible.
		if(!hidden) {
			setupActionBar();
			registerRefresh();
			refreshRecords();
		}
	}


	private void setupActionBar() {
		actionBar = getBaseActivity().getYKActionBar();
		actionBar.setTitleWithGravity(getString(R.string.sliding_navigation_money_record), Gravity.LEFT|Gravity.CENTER_VERTICAL);
		actionBar.setRightAction(new YKActionBar.Action() {
			@Override
			public int getBackgroundRes() {
				return R.drawable.ic_action_money_filter;
			}

			@Override
			public void perform() {
				showFilterPopup();
			}
		});

		// Shows the active filter's label beside the right action.
		actionBar.setRightSubText(FILTER_TITLES[filterIndex]);
	}

	private GridView filterGrid;

	/**
	 * The popup and its grid are built on first use and reused afterwards. Each later call toggles
	 * the popup: it is dismissed if showing, and otherwise shown below the action bar's left
	 * layout.
	 */
	private void showFilterPopup() {
		if(filterPopup == null) {
			filterView = LayoutInflater.from(getActivity()).inflate(R.layout.money_record_filter, null);
			filterGrid = (GridView)filterView.findViewById(R.id.money_filter_grid);
			filterPopup = new PopupWindow(filterView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			filterPopup.setFocusable(true);
			filterPopup.setTouchable(true);
			filterPopup.setOutsideTouchable(true);
			// PopupWindow needs a non-null background for outside touches to dismiss it on older
			// platforms. An empty bitmap drawable supplies one without drawing anything.
			filterPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
			filterPopup.showAsDropDown(actionBar.getLeftLayout());
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.money_filter_item, FILTER_TITLES);
			filterGrid.setAdapter(adapter);
			// Grid clicks go to onItemClick, which applies the chosen filter.
			filterGrid.setOnItemClickListener(this);
			filterPopup.showAsDropDown(actionBar.getLeftLayout());
		} else {
			if(filterPopup.isShowing()) {
				filterPopup.dismiss();
			} else {
				filterPopup.showAsDropDown(actionBar.getLeftLayout());
			}
		}
	}

	private void registerRefresh() {
		// Skipped when getBaseActivity() returns null.
		if(getBaseActivity() != null) {
			getBaseActivity().attachToActionBar(moneyList, this);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		refreshRecords();
	}

	private void requestRecords(int pageIndex, int type) {
		UserSession.getInstance();
		// When logged out, nothing is sent and the list stays as it is.
		if(UserSession.isLoggedIn()) {
			// Only the latest request is kept in this field. A first-page request supersedes it.
			if(pageIndex == 1 && request != null) {
				request.cancel();
			}
			// The fragment is both the error listener and the value listener, so results come back
			// to onErrorResponse, onSelected or onDeselected.
			request = new MoneyRecordRequest(type, pageIndex, this, this);
			YKApp.getInstance().addToRequestQueue(request, TAG);
		}
	}

	private void refreshRecords() {
		requestRecords(1, filterIndex);
	}

	private void loadNextPage() {
		requestRecords(pageIndex + 1, filterIndex);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(getBaseActivity() != null) {
			Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
			getBaseActivity().hideActionBar();
		}
		// With an empty list, the error is shown in the loading container. With rows present, the
		// rows stay, the container is hidden, and only the toast reports the failure.
		if(this.adapter == null || this.adapter.isEmpty()) {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			loadingText.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
 		} else {
			loadingContainer.setVisibility(View.GONE);
		}
		moneyList.onLoadFailed();
	}

	@Override
	public void onSelected(Object data) {
		List records = (List) data;
		// A null or empty result clears the adapter and shows the no-record image and text in
		// place of the list.
		if(records != null && records.size() > 0) {
			loadingContainer.setVisibility(View.GONE);
			adapter.setRecords((List) data);
			adapter.notifyDataSetChanged();

		} else {
			adapter.setRecords(null);
			adapter.notifyDataSetChanged();
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			errorImage.setBackgroundResource(R.drawable.ic_no_record);
			loadingText.setText(getString(R.string.no_money_record));
		}

		if(getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
		}

		// Set after every result, empty or not, so the next load-more asks for page 2.
		pageIndex = 1;
		moneyList.onLoadComplete();
	}

	@Override
	public void onDeselected(Object data) {
		loadingContainer.setVisibility(View.GONE);
		List records = (List) data;
		if(getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
		}
		// An empty page means there are no further pages. pageIndex then stays where it was.
		if(records != null && records.size() > 0) {
			adapter.addRecords(records);
			adapter.notifyDataSetChanged();
			pageIndex++;
			moneyList.onLoadComplete();
		} else {
			moneyList.onNoMoreData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
		}
		if(getBaseActivity() != null) {
			getBaseActivity().showActionBar();
		}

		// position indexes FILTER_TITLES directly because the grid adapter is built from that same
		// array. The list scrolls to the top before page 1 of the new type reloads.
		filterIndex = position;
		actionBar.setRightSubText(FILTER_TITLES[position]);
		AppUtils.scrollListToTop(moneyList);
		refreshRecords();
	}
}
