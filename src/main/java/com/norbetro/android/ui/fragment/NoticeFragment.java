/*
 * Shows announcements and personal messages as two list pages in a ViewPager, both inflated from
 * one list layout and driven by this fragment itself. Each list has its own adapter, loading
 * layout, page counter and Volley request. loadAnnouncements and loadMessages build a request
 * whose value listener replaces the list in onSelected or appends to it in onDeselected, and whose
 * error listener reports failures. Selecting a tab, becoming visible and pull-to-refresh each
 * reload page 1 of the shown list, and tab changes also point pull-to-refresh at that list. Item
 * clicks open the item's detail page in DefaultWebActivity.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Announcement;
import com.norbetro.android.model.Message;
import com.norbetro.android.request.AnnouncementRequest;
import com.norbetro.android.request.MessageListRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.adapter.AnnouncementAdapter;
import com.norbetro.android.ui.adapter.MessageAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Tag under which both kinds of request are queued.
	 */
	public static final String TAG = NoticeFragment.class.getSimpleName();

	private PagerSlidingTabStrip tabStrip;

	private ViewPager viewPager;

	private PagerAdapter pagerAdapter;

	private YKActionBar actionBar;

	private LoadMoreListView announcementList;


	private YKLoadingLayout announcementLoading;

	private AnnouncementAdapter announcementAdapter;

	private Request announcementRequest;


	/**
	 * Last page counted for each list. A replacing result sets it to 1 and each non-empty appended
	 * page adds 1, so load-more asks for the next page.
	 */
	private int announcementPageNo = 1;

	private int messagePageNo = 1;

	/**
	 * Inflated in onCreateView and handed to NoticePagerAdapter in onActivityCreated. Position 0
	 * is announcements and position 1 is messages.
	 */
	View announcementPage, messagePage;

	private LoadMoreListView messageList;
	private YKLoadingLayout messageLoading;

	private MessageAdapter messageAdapter;


	private Request messageRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.notice_fragment, null);
		// Both pages use the same layout, so each page's widgets are looked up within its own view
		// and not from the fragment root.
		announcementPage = inflater.inflate(R.layout.listview_fragment, null);
		messagePage = inflater.inflate(R.layout.listview_fragment, null);

		initAnnouncementPage(announcementPage);
		initMessagePage(messagePage);

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.notice_tabStrip);
		viewPager = (ViewPager) view.findViewById(R.id.notice_viewPager);
		return view;
	}

	private void initAnnouncementPage(View announcementPage) {
		announcementList = (LoadMoreListView) announcementPage.findViewById(R.id.list);
		announcementLoading = (YKLoadingLayout) announcementPage.findViewById(R.id.loading_container);
		announcementLoading.initViews();
		announcementList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the last one counted.
				loadAnnouncements(announcementPageNo + 1);
			}
		});
	}

	private void initMessagePage(View messagePage) {
		messageList = (LoadMoreListView) messagePage.findViewById(R.id.list);
		messageLoading = (YKLoadingLayout) messagePage.findViewById(R.id.loading_container);
		messageLoading.initViews();

		messageList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMessages(messagePageNo + 1);
			}
		});
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ArrayList<View> pages = new ArrayList<>();
		pages.add(announcementPage);
		pages.add(messagePage);
		// The pager shows the views in list order, which fixes announcements at position 0 and
		// messages at position 1, matching onPageSelected and getPageTitle.
		this.pagerAdapter = new NoticePagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);

		announcementAdapter = new AnnouncementAdapter(getActivity());
		messageAdapter = new MessageAdapter(getActivity());
		announcementList.setAdapter(announcementAdapter);
		messageList.setAdapter(messageAdapter);

		announcementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id from the adapter becomes the announcement id in the detail address,
				// which opens in DefaultWebActivity under a fixed title.
				String url = String.format("https://www.lending-app.example/openService/mobileApps/notice/%1$s", id + "");
				Intent intent = new Intent(getActivity(), DefaultWebActivity.class);
				intent.putExtra(ParamName.URL.toString(), url);
				intent.putExtra(ParamName.TITLE.toString(), getString(R.string.annoucement_detail));
				getActivity().startActivity(intent);
			}
		});

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The message detail address carries the session's user id and token, so a click
				// does nothing when logged out.
				if(UserSession.isLoggedIn()) {
					String url = String.format("https://www.lending-app.example/openService/mobileApps/messageinfo/%1$s?userid=%2$s&token=%3$s",
							id + "", UserSession.getInstance().getAuthData().getUserid(),
							UserSession.getInstance().getAuthData().getToken());
					Intent intent = new Intent(getActivity(), DefaultWebActivity.class);
					intent.putExtra(ParamName.URL.toString(), url);
					intent.putExtra(ParamName.TITLE.toString(), getString(R.string.person_message_detail));
					getActivity().startActivity(intent);
				}
			}
		});

		setupActionBar();

		// The announcement tab shows first, so its first page loads now and pull-to-refresh is
		// attached to its list.
		loadAnnouncements(1);

		getBaseActivity().attachToActionBar(announcementList, new PullRefreshHelper.OnRefreshListener() {
			@Override
			public void onRefreshStarted(View view) {
				loadAnnouncements(1);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible rebuilds the shared action bar and replays the current tab, which
		// reloads page 1 of that tab. Being hidden re-enables sliding touch, which the message tab
		// turns off.
		if(!hidden) {
			setupActionBar();
			onPageSelected(currentTab);
		} else {
			((MainActivity) getActivity()).enableSlidingTouch();
		}
	}

	private void setupActionBar() {
		actionBar = ((BaseActivity) getActivity()).getYKActionBar();
		// Clears any right action left by another screen. The left action calls
		// MainActivity.toggle.
		actionBar.resetRightAction();
		actionBar.setTitleWithGravity(getString(R.string.sliding_navigation_message), Gravity.LEFT|Gravity.CENTER_VERTICAL);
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

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Last tab handled by onPageSelected, replayed by onHiddenChanged. It is 0 until the user
	 * switches tabs.
	 */
	private int currentTab = 0;

	@Override
	public void onPageSelected(int position) {
		// Each case points pull-to-refresh at the shown list and reloads that list's first page.
		switch (position) {
		case 0:
			((MainActivity)getBaseActivity()).enableSlidingTouch();
			getBaseActivity().attachToActionBar(announcementList, new PullRefreshHelper.OnRefreshListener() {
				@Override
				public void onRefreshStarted(View view) {
					loadAnnouncements(1);
				}
			});
			loadAnnouncements(1);
			break;
		case 1:
			((MainActivity)getBaseActivity()).disableSlidingTouch();
			getBaseActivity().attachToActionBar(messageList, new PullRefreshHelper.OnRefreshListener() {
				@Override
				public void onRefreshStarted(View view) {
					loadMessages(1);
				}
			});
			loadMessages(1);
			break;
		}

		// Stored after the load has started. The second switch sets sliding touch again, enabling
		// it only on tab 0.
		currentTab = position;
		switch (position) {
		case 0:
			((MainActivity)getActivity()).enableSlidingTouch();
			break;
		default:
			((MainActivity)getActivity()).disableSlidingTouch();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onDestroy() {
		// Each request is cancelled if one was made, because its callbacks update this fragment's
		// views.
		if (announcementRequest != null) {
			announcementRequest.cancel();
		}
		if (messageRequest != null) {
			messageRequest.cancel();
		}
		super.onDestroy();
	}

	private void loadAnnouncements(int pageIndex) {
		// When logged out, no request is sent, but hideActionBar is still called.
		if(UserSession.isLoggedIn()) {
			// Each call replaces announcementRequest with the new request, so onDestroy cancels
			// only the latest.
			announcementRequest = new AnnouncementRequest(pageIndex,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (getBaseActivity() != null) {
								Toast.makeText(getActivity(),
										ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
								getBaseActivity().hideActionBar();
							}
							// An empty list shows the error in its loading layout. A list with
							// rows keeps them, and only its load-more state is marked failed.
							if (announcementAdapter == null || announcementAdapter.isEmpty()) {
								announcementLoading.showError(ErrorMessages.getErrorMessage(error, getActivity()));
							} else {
								announcementLoading.hide();
								announcementList.onLoadFailed();
							}
						}
					},
					new ValueListener<List<Announcement>>() {
						@Override
						public void onSelected(List<Announcement> data) {
							announcementLoading.hide();
							// An empty result shows the no-announcements message but keeps the
							// adapter's earlier rows and leaves the page counter unchanged.
							if (data != null && data.size() > 0) {
								announcementLoading.hide();
								announcementAdapter.setAnnouncements(data);
								announcementAdapter.notifyDataSetChanged();
								announcementPageNo = 1;
							} else {
								announcementLoading.showError(getString(R.string.no_annoucements));
							}

							announcementList.onLoadComplete();

							if (getBaseActivity() != null) {
								getBaseActivity().hideActionBar();
							}
						}

						@Override
						public void onDeselected(List<Announcement> data) {
							// An empty appended page ends load-more for this list.
							if (data != null && data.size() > 0) {
								announcementAdapter.addAnnouncements(data);
								announcementAdapter.notifyDataSetChanged();
								announcementPageNo++;
								announcementList.onLoadComplete();
							} else {
								announcementList.onNoMoreData();
							}
						}
					}
			);
			YKApp.getInstance().addToRequestQueue(announcementRequest, TAG);
		} else {
			if (getBaseActivity() != null) {
				getBaseActivity().hideActionBar();
			}
		}
	}

	private void loadMessages(int pageIndex) {
		if(UserSession.isLoggedIn()) {
			messageRequest = new MessageListRequest(pageIndex,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (getBaseActivity() != null) {
								Toast.makeText(getActivity(),
										ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
								getBaseActivity().hideActionBar();
							}
							if (messageAdapter == null || messageAdapter.isEmpty()) {
								messageLoading.showError(ErrorMessages.getErrorMessage(error, getActivity()));
							} else {
								messageLoading.hide();
								messageList.onLoadFailed();
							}
						}
					},
					new ValueListener<List<Message>>() {
						@Override
						public void onSelected(List<Message> data) {
							// As with announcements, an empty result shows the no-message text but
							// keeps earlier rows and the page counter.
							if (data != null && data.size() > 0) {
								messageLoading.hide();
								messageAdapter.setMessages(data);
								messageAdapter.notifyDataSetChanged();
								messagePageNo = 1;
							} else {
								messageLoading.showError(getString(R.string.no_message));
							}

							if (getBaseActivity() != null) {
								getBaseActivity().hideActionBar();
							}

							// Every replacing result jumps back to the first row, so a refreshed
							// list starts at its top.
							messageList.setSelection(0);
							messageList.onLoadComplete();

						}

						@Override
						public void onDeselected(List<Message> data) {
							messageLoading.hide();
							// An empty appended page ends load-more, and messagePageNo stays as it
							// was.
							if (data != null && data.size() > 0) {
								messageAdapter.addMessages(data);
								messageAdapter.notifyDataSetChanged();
								messagePageNo++;
								messageList.onLoadComplete();
							} else {
								messageList.onNoMoreData();
							}

							if (getBaseActivity() != null) {
								getBaseActivity().hideActionBar();
							}
						}
					}
			);
			YKApp.getInstance().addToRequestQueue(messageRequest, TAG);
		} else {
			if (getBaseActivity() != null) {
				getBaseActivity().hideActionBar();
			}
		}
	}


	/**
	 * Pager adapter over fixed, pre-inflated views. Each page view is added to the container when
	 * instantiated and removed when destroyed, and a page is matched to its object by identity.
	 */
	class NoticePagerAdapter extends PagerAdapter {

		ArrayList<View> pageViews = new ArrayList<>();

		public NoticePagerAdapter(List<View>views) {
			// The views are copied into this adapter's own list, so later changes to the caller's
			// list do not affect the pager.
			this.pageViews.addAll(views);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence charSequence;
			switch (position) {
			case 0:
				charSequence = "公告";
				break;
			case 1:
				charSequence = "消息";
				break;
			default:
				// Positions beyond 1 fall back to the PagerAdapter default title.
				charSequence = super.getPageTitle(position);
			}

			return charSequence;
		}
	}
}
