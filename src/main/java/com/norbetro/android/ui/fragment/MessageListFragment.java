/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more. Pages
 * are fetched by MessageListRequest with this fragment as both error listener and ValueListener.
 * onSelected replaces the list and resets currentPage to 1, onDeselected appends rows and advances
 * currentPage, and onErrorResponse shows either a full-panel error or a list-footer failure. The
 * loading panel doubles as the empty, logged-out and error view, and tapping a row opens the
 * message detail in DefaultWebActivity.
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
import com.norbetro.android.model.Message;
import com.norbetro.android.request.MessageListRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.adapter.MessageAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ui.widget.YKActionBar;

import java.util.List;

public class MessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener,Response.ErrorListener,PullRefreshHelper.OnRefreshListener,ValueListener<List<Message>>{
	/**
	 * Tag for every page request and for the cancel in onStop; it is an instance field, but every
	 * instance holds the same string.
	 */
	private String TAG = MessageListFragment.class.getSimpleName();
	
	private LoadMoreListView listView;
	private View loadingContainer;
	private ProgressBar loadingProgress;
	private ImageView errorImage;
	private TextView loadingText;
	private MessageAdapter messageAdapter;
	/**
	 * Last page merged into the list; loadNextPage asks for currentPage + 1, and only onSelected
	 * (reset to 1) and onDeselected (increment) change it.
	 */
	private int currentPage = 1;
	private boolean isLoadingMore = false;
	
	private YKActionBar actionBar;

	private Request pendingRequest;
	
	public static MessageListFragment newInstance() {
		MessageListFragment fragment = new MessageListFragment();  
        return fragment;

	}   

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.listview_fragment, null);
		listView = (LoadMoreListView) v.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
        
		loadingContainer = v.findViewById(R.id.loading_container);
		loadingProgress = (ProgressBar) v.findViewById(R.id.loading_progressbar);
		errorImage = (ImageView) v.findViewById(R.id.loading_error_image);
		// The error image is preset to the no-message icon, so one image serves the empty,
		// logged-out and error states.
		errorImage.setBackgroundResource(R.drawable.ic_no_message);
		loadingText = (TextView) v.findViewById(R.id.loading_content);
		
		// Called from onCreateView, so the host must already be a BaseActivity.
		initActionBar();
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter and load-more listener are set here, after onCreateView has bound listView
		// and before the first page is requested.
		messageAdapter = new MessageAdapter(getActivity());
		listView.setAdapter(messageAdapter);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});
		
		// Logged out: no request is made, and the panel shows the login prompt with the icon and
		// no spinner.
		if(UserSession.isLoggedIn()) {
			loadFirstPage();
		} else {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.login_show_message));
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Page requests are queued under this same TAG, so any still pending are cancelled when
		// the fragment stops.
		YKApp.getInstance().cancelPendingRequests(TAG);
	}
	
	private void initActionBar() {
		actionBar = ((BaseActivity) getActivity()).getYKActionBar();
		
		actionBar.resetRightAction();
		actionBar.setTitleWithGravity(getString(R.string.sliding_navigation_message), Gravity.LEFT|Gravity.CENTER_VERTICAL);
		actionBar.setLeftAction(new YKActionBar.Action() {
			public int getBackgroundRes() {
				return R.drawable.ic_action_left_nav;
			}

			public void perform() {
				((MainActivity) getActivity()).toggle();
			}
		});
	}
	
	private void attachPullRefresh() {
		// getBaseActivity() may be null while the fragment is detached, and then nothing is
		// attached.
		if(getBaseActivity() != null) {
			getBaseActivity().attachToActionBar(listView, this);
		}
	}

	public void refreshIfVisible() {
		// Acts only once the fragment is added to an activity; it reapplies the action bar and
		// hooks the list to pull-refresh, whose callback is onRefreshStarted.
		if (isAdded()) {
			initActionBar();
			attachPullRefresh();
		}
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// A pull always reloads from page 1.
		loadFirstPage();
	}
	
	public void loadFirstPage() {
		requestPage(1);
	}
	
	public void loadNextPage() {
		// Example: with pages 1 and 2 merged, currentPage is 2 and this asks for page 3; if page 3
		// comes back empty, currentPage stays 2 and the next load-more asks for 3 again.
		requestPage(currentPage + 1);
	}
	
	private void requestPage(int page) {
		// Logged out: nothing is queued and only hideActionBar runs.
		if(UserSession.isLoggedIn()) {
			pendingRequest = new MessageListRequest(page, this, this);
			YKApp.getInstance().addToRequestQueue(pendingRequest, TAG);
		} else {
			if (getBaseActivity() != null) {
				getBaseActivity().hideActionBar();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
			Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
		}
		
		// With no rows on screen yet, the whole panel shows the error text; with rows already
		// shown, they stay and only the list is told the load failed.
		if(null == messageAdapter || messageAdapter.isEmpty()){
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			loadingText.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
		} else {
			loadingContainer.setVisibility(View.GONE);
			listView.onLoadFailed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String format;
		// Clicks while logged out are ignored.
		if(UserSession.isLoggedIn()) {
			format = "https://www.app-host.example/openService/mobileApps/messageinfo/%1$s?userid=%2$s&token=%3$s";
			// The row id from the adapter becomes the message id in the address, followed by the
			// session's user id and token as query values; id + "" turns the long into decimal
			// text.
			String url = String.format(format, id + "", UserSession.getInstance().getAuthData().getUserid(), UserSession.getInstance().getAuthData().getToken());
			
			Intent intent = new Intent(getActivity(),DefaultWebActivity.class);
			intent.putExtra(ParamName.URL.toString(), url);
			intent.putExtra(ParamName.TITLE.toString(), getString(R.string.person_message_detail));
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onSelected(List<Message> value) {
		// A null or empty reply keeps whatever the adapter held, leaves currentPage unchanged and
		// shows the no-message panel.
		if(null != value && value.size() > 0 ) {
			loadingContainer.setVisibility(View.GONE);
			messageAdapter.setMessages(value);
			messageAdapter.notifyDataSetChanged();
			// Reset after a replacing load so the next load-more asks for page 2.
			currentPage = 1;
		} else {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			loadingText.setText(getString(R.string.no_message));
		}
		if(getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
		}
		// Jumps back to the top after a replace, then reports the load complete to the list.
		listView.setSelection(0);
		listView.onLoadComplete();
		
	}

	@Override
	public void onDeselected(List<Message> value) {
		loadingContainer.setVisibility(View.GONE);
		// An empty further page marks the end of the data, and currentPage is not advanced, so it
		// keeps matching the pages actually merged.
		if(null != value && value.size() > 0 ) {
			messageAdapter.addMessages(value);
			messageAdapter.notifyDataSetChanged();
			// Advanced only after rows are merged: appending page 3 moves currentPage from 2 to 3.
			currentPage++;
			listView.onLoadComplete();
		} else {
			listView.onNoMoreData();
		}
		if(getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
		}
	}
}
