/*
 * Shows two paged lists of investment items, a direct-investment tab and a transfer tab, each with
 * its own loading layout, adapter, page counter and Volley request. Selecting a tab through
 * onPageSelected attaches pull-to-refresh to that tab's list and reloads page 1. Scrolling to the
 * end calls loadMore*, which requests the next page and appends it. Event-bus events and
 * shared-preference changes trigger reloads or redraws, and fresh results post MSG_UPDATE_TAB so
 * the handler toggles a tip marker on a tab. Share content and banners load in onResume, and every
 * listener registered in onCreateView is released in onDestroyView.
 */
package com.norbetro.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Banner;
import com.norbetro.android.model.Investment;
import com.norbetro.android.model.InvestmentModel;
import com.norbetro.android.model.ShareContent;
import com.norbetro.android.request.BannerRequest;
import com.norbetro.android.request.InviteFriendRequest;
import com.norbetro.android.request.InvestmentListRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.request.YKBSRequest;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.Event.UserChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.ExperienceActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.activity.YKBDetailActivity;
import com.norbetro.android.ui.adapter.InvestmentListAdapter2;
import com.norbetro.android.ui.adapter.InvestmentPagerAdapter;
import com.norbetro.android.ui.adapter.YkbListAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ui.widget.ShareMenu;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;
import com.norbetro.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class InvestmentListFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        ViewPager.OnPageChangeListener {
    /**
     * Volley queue tags: PAGE2_TAG is used by the invest list request and PAGE3_TAG by the
     * transfer list request.
     */
    public static final String PAGE3_TAG = "page3";
    public static final String PAGE2_TAG = "page2";
    public static final String PAGE1_TAG = "page1";
	/**
	 * For this message, arg1 is the tab index and arg2 is 1 to show that tab's tip or 0 to hide
	 * it.
	 */
	public static final int MSG_UPDATE_TAB = 0x01;
	public static final String TAG = InvestmentListFragment.class.getSimpleName();
	private ListView listView;
	private YkbListAdapter adapter;
	private YKLoadingLayout loadingLayout;
	private View emptyView;

	private YKLoadingLayout investLoadingLayout;
	private InvestmentListAdapter2 investAdapter;
	private LoadMoreListView investListView;
	private LoadMoreListView transferListView;
	private InvestmentListAdapter2 transferAdapter;
	private YKLoadingLayout transferLoadingLayout;
	private YKBSRequest page1Request;
	private InvestmentListRequest investRequest;
	private InvestmentListRequest transferRequest;

	/**
	 * Last page merged into each list. A fresh result resets it to 1, each non-empty append adds
	 * 1, and load-more asks for this value plus one.
	 */
	private int investPage;
	private int transferPage;

	private ShareMenu shareDialog;
	ListPagerAdapter pagerAdapter;

	View investTabView;
	View transferTabView;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	/**
	 * Index of the selected tab. Error handlers only show a toast when the failing list belongs to
	 * this tab.
	 */
	private int currentPage;
	/**
	 * Cleared in onCreateView and refilled in onViewCreated, so a recreated view does not stack
	 * old pages in front of new ones.
	 */
	List<View> pageViews = new ArrayList<View>();

    /**
     * Display mode from the most recent response of either list. Both lists write it and pass it
     * to their adapter.
     */
    private int ykbTag = 0;

	/**
	 * Bound to the looper of the thread that builds the fragment. onDestroyView() removes every pending
	 * message, so queued tab updates do not reach tabStrip after teardown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_TAB: {
					// arg2 == 1 shows the tip on tab arg1, and any other value hides it.
					if (msg.arg2 == 1) {
						tabStrip.setTabTipVisible(msg.arg1,true);
					} else {
						tabStrip.setTabTipVisible(msg.arg1,false);
					}
				}
				break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// subscribe to the event bus
		de.greenrobot.event.EventBus.getDefault().register(this);
		// Both registrations must be undone in onDestroyView(); otherwise this fragment stays attached to the
		// preference files.
		getActivity().getSharedPreferences(PrefsFile.BANNER.getValue(),
				Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(
						this);
		getActivity().getSharedPreferences(PrefsFile.ALARM.getValue(),
						Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(
						this);

		// The fragment can build its view again after onDestroyView, so views left from an earlier
		// pass are dropped here.
		pageViews.clear();

		// Both pages inflate the same layout with no parent. ListPagerAdapter adds them to the
		// ViewPager itself later.
		investTabView = inflater.inflate(R.layout.projects_list_fragment, null);
		transferTabView = inflater.inflate(R.layout.projects_list_fragment,
				null);

		// Logged-out users get no share menu for now; onResume or a UserChangedEvent creates it
		// after login.
		if (UserSession.isLoggedIn()) {
			createShareWidget();
		}

		setupActionBar();
		// The tab pages are only wired up in onViewCreated, once this root view exists.
		return inflater.inflate(R.layout.projects_fragment, null);
	}

	private void createShareWidget() {
		shareDialog = new ShareMenu(getActivity());
		loadShareContent();
	}

	/**
	 * Errors are ignored, so the menu keeps whatever it showed before. On success the invite code
	 * is appended to the link, e.g. url "…/invite" and code "AB12" give "…/invite?code=AB12".
	 */
	private void loadShareContent() {
		InviteFriendRequest request = new InviteFriendRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Nothing to do here
			}

		}, new Response.Listener<ShareContent>() {

			@Override
			public void onResponse(ShareContent response) {
				deliverShareContent(response);
			}

			public void deliverShareContent(ShareContent content) {
				if (content != null) {
					shareDialog.updateShareInfo(
							"type",
							"title",
							content.invikeFriendData.content,
							content.invikeFriendData.imgUrl,
							content.invikeFriendData.url + "?code="
									+ content.invikeCode);
				}
			}

		});
		YKApp.getInstance().addToRequestQueueWithDefaultTag(request);
	}

	/**
	 * Both lists restart from page 1.
	 */
	public void onEvent(ProjectChangedEvent e) {
		loadTransfers(1);
		loadInvestments(1);
	}

	/**
	 * Only the invest list reloads. It is disabled until either of its success callbacks or its
	 * error callback re-enables it. The share menu is then created or refreshed for the new user.
	 */
	public void onEvent(UserChangedEvent e) {
		loadInvestments(1);
		investListView.setEnabled(false);
		if (shareDialog == null) {
			createShareWidget();
		} else {
			loadShareContent();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// unsubscribe from the event bus
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		getActivity().getSharedPreferences(PrefsFile.BANNER.getValue(),
				Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(
						this);
		getActivity().getSharedPreferences(PrefsFile.ALARM.getValue(),
						Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		// Relies on onViewCreated having built both adapters.
		investAdapter.cancelTimers();
		transferAdapter.cancelTimers();
		if (shareDialog != null) {
			shareDialog.releaseBitmap();
		}
		// Drops any MSG_UPDATE_TAB still queued by a late response.
		this.handler.removeCallbacksAndMessages(null);
	}


	/**
	 * The left action toggles MainActivity's side menu. The right action asks for login first and
	 * then opens the share menu only if it exists. resetRightAction runs before the new right
	 * action is set, and onHiddenChanged reinstalls both actions.
	 */
	protected void setupActionBar() {
		if (getActivity() != null) {
			final YKActionBar bar = ((BaseActivity) getActivity())
					.getYKActionBar();
			bar.showLogo();
			bar.setLeftAction(new YKActionBar.Action() {
				
				@Override
				public int getBackgroundRes() {
					return R.drawable.ic_action_left_nav;
				}

				@Override
				public void perform() {
					((MainActivity) getActivity()).toggle();
				}
			});
			bar.resetRightAction();
			bar.setRightAction(new YKActionBar.Action() {
				@Override
				public void perform() {
					if (UserSession.requireLogin(YKApp.getInstance())) {
						if (shareDialog != null) {
                            shareDialog.show();
						}
					}
				}

				@Override
				public int getBackgroundRes() {
					return R.drawable.ic_action_share;
				}
			});
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.strip);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);

		// A limit of 3 exceeds the two pages, so neither page view is ever removed while
		// scrolling.
		viewPager.setOffscreenPageLimit(3);

		// The list views must exist before onActivityCreated calls onPageSelected(0), which runs
		// after this method.
		initInvestList(investTabView);
		initTransferList(transferTabView);

		pageViews.add(investTabView);
		pageViews.add(transferTabView);

		pagerAdapter = new ListPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);

		// The second argument, 1 for invest and 2 for transfer, matches the list type passed to
		// InvestmentListRequest in loadInvestments and loadTransfers.
		investAdapter = new InvestmentListAdapter2(getBaseActivity(), 1);
		investListView.setAdapter(investAdapter);
		transferAdapter = new InvestmentListAdapter2(getBaseActivity(), 2);
		transferListView.setAdapter(transferAdapter);

		investListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter returns a URL string as item 0, so row 0 opens a web page. The
				// Investment check below then fails for that String, so only one screen opens.
				if (position == 0) {
					String url = (String) investAdapter.getItem(position);
					// When ExperienceWebFragment.sIndex is 1, row 0 opens ExperienceActivity with
					// a fixed URL template instead of the adapter's URL.
					if (ExperienceWebFragment.sIndex == 1) {
						Intent intent = new Intent(parent.getContext(), ExperienceActivity.class);
						intent.putExtra(ParamName.URL.toString(),
								"https://app.example/openService/experienceTwo/experienceNotice?token=%1$s&userid=%2$s");
						startActivity(intent);
					} else {
						DefaultWebActivity.start(parent.getContext(), url, "");
					}
				}

                Object object = investAdapter.getItem(position);
                if (object != null && object instanceof Investment) {
                    Investment investment = (Investment) object;

                    // Product ID "7" opens YKBDetailActivity keyed by the item's unique id, and
                    // every other product opens ProjectActivity.
                    if ("7".equals(investment.getLoanProductID())) {//跳转至盈卡宝详情页
                        String str = investment.getUniqueId() + "";
                        if (!TextUtils.isEmpty(str)) {
                            Intent intent = new Intent(getActivity(), YKBDetailActivity.class);
                            intent.putExtra(ParamName.UNIQUEID.toString(), str);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        // 跳转至项目详情页
                        ProjectActivity.startProject(getActivity(),
                                investment.getUniqueId(),
                                investment.getStatus(),
                                investment.getIsRookiePrj(),
                                1);
                    }
                }

			}

		});

		transferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same row-0 web-page rule as the invest list, without the ExperienceActivity
				// branch.
				if (position == 0) {
					String url = (String) transferAdapter.getItem(position);
					DefaultWebActivity.start(view.getContext(), url, "");
				}

				Object object = transferAdapter.getItem(position);
				if (object != null && object instanceof Investment) {
					Investment investment = (Investment) object;
					//跳转至项目详情页
					ProjectActivity.startProject(getActivity(),
							investment.getUniqueId(),
							investment.getStatus(),
							investment.getIsRookiePrj(),
							1);
				}

			}

		});

	}

	private void queuePage1Request() {
		YKApp.getInstance().addToRequestQueue(page1Request, PAGE1_TAG);
	}

	/**
	 * Called by the list's load-more listener when the user scrolls to the end.
	 */
	void loadMoreInvest() {
		loadInvestments(investPage + 1);
	}

	/**
	 * Each call replaces investRequest. The error callback keeps existing rows when there are any,
	 * onSelected replaces the whole list, and onDeselected appends a page.
	 */
	void loadInvestments(int page) {
		investRequest = new InvestmentListRequest(page, 1,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						investListView.setEnabled(true);

						// The toast is shown only while the invest tab is visible, so a background
						// failure stays quiet.
						if (getBaseActivity() != null && currentPage == 0) {
							Toast.makeText(
									getBaseActivity(),
									ErrorMessages.getErrorMessage(error,
											getBaseActivity()),
									Toast.LENGTH_SHORT).show();
							getBaseActivity().hideActionBar();
						}
						// With two or more rows the content stays and a load-failed footer
						// appears; with fewer, the whole page shows the error. For example, a
						// count of 1 means only row 0 is present, so the full-page error is shown.
						if (investAdapter != null && investAdapter.getCount() >= 2) {
							investLoadingLayout.hide();
							investListView.onLoadFailed();
						} else {
							investLoadingLayout.showError(ErrorMessages
									.getErrorMessage(error,
											getBaseActivity()));
						}
					}

				},
				new ValueListener<InvestmentModel>() {
					@Override
					public void onSelected(InvestmentModel freshData) {

						investListView.setEnabled(true);

						// Fresh data replaces all rows and resets investPage to 1.
						if (investLoadingLayout != null) {
							investLoadingLayout.hide();
							if (freshData != null) {
								ykbTag = freshData.getYkbTag();

                                investAdapter.setDisplayMode(ykbTag);

								investAdapter.setInvestments(freshData.getInvestments());
								investAdapter.notifyDataSetChanged();
								investPage = 1;

								if (getBaseActivity() != null && currentPage == 0) {
									getBaseActivity().hideActionBar();
								}
							}
							investListView.onLoadComplete();

                            // Any item with status 300 sets the tip on tab 0. For example,
                            // statuses [100, 300] send arg2 = 1, while [100, 200] send arg2 = 0
                            // and hide the tip.
                            if (freshData != null) {
                                LogUtils.debug("zhangsan", "mProjectsRequest, freshData.size() = " + freshData.getInvestments().size());
                                int a = 0;
                                for (int i = 0; i < freshData.getInvestments().size(); i++) {
                                    int b = freshData.getInvestments().get(i).getStatus();
                                    LogUtils.debug("zhangsan", "status = " + b);
                                    if (b == 300) {
                                        a = 1;
                                    }
                                }
                                Message m = new Message();
                                m.what = MSG_UPDATE_TAB;
                                m.arg1 = 0;
                                m.arg2 = a;
                                handler.sendMessage(m);
                            } else {
                                LogUtils.debug("zhangsan","mProjectsRequest, freshData == null");
                            }
						}


					}

					@Override
					public void onDeselected(InvestmentModel freshData) {

						investListView.setEnabled(true);

						if (investLoadingLayout != null) {
							investLoadingLayout.hide();
						}
						if (freshData != null) {
							ykbTag = freshData.getYkbTag();
						}
						// Only a non-empty page is appended and counted. A null or empty page ends
						// loading with onNoMoreData and leaves investPage unchanged.
						if (freshData != null && freshData.getInvestments().size() > 0) {

                            investAdapter.setDisplayMode(ykbTag);

							investAdapter.appendInvestments(freshData.getInvestments());
							investAdapter.notifyDataSetChanged();
							investPage++;
							investListView.onLoadComplete();
						} else {
							investListView.onNoMoreData();
						}
					}
				});
		YKApp.getInstance().addToRequestQueue(investRequest, PAGE2_TAG);
	}

	void loadMoreTransfer() {
		loadTransfers(transferPage + 1);
	}

	/**
	 * Mirrors loadInvestments for list type 2 and tab 1, with its own page counter and queue tag.
	 */
	void loadTransfers(int page) {
		transferRequest = new InvestmentListRequest(page, 2,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast is shown only while the transfer tab is selected.
						if (getBaseActivity() != null && currentPage == 1) {
							Toast.makeText(
									getBaseActivity(),
									ErrorMessages.getErrorMessage(error,
											getBaseActivity()),
									Toast.LENGTH_SHORT).show();
							getBaseActivity().hideActionBar();
						}
						// Same two-row threshold as the invest list.
						if (transferAdapter != null && transferAdapter.getCount() >= 2) {
							transferLoadingLayout.hide();
							transferListView.onLoadFailed();
						} else {
							transferLoadingLayout.showError(ErrorMessages
									.getErrorMessage(error,
											getBaseActivity()));
						}
					}

				},
				new ValueListener<InvestmentModel>() {
					@Override
					public void onSelected(InvestmentModel freshData) {
						// Fresh data replaces all rows and resets transferPage to 1.
						if (transferLoadingLayout != null) {
							transferLoadingLayout.setVisibility(View.GONE);
							if (freshData != null) {
								ykbTag = freshData.getYkbTag();

                                transferAdapter.setDisplayMode(ykbTag);

								transferAdapter.setInvestments(freshData.getInvestments());
								transferAdapter.notifyDataSetChanged();
								transferPage = 1;
								if (getBaseActivity() != null && currentPage == 1) {
									getBaseActivity().hideActionBar();
								}
							}
							transferListView.onLoadComplete();

                            // Any item with status 310 sets the tip on tab 1.
                            if (freshData != null) {
                                LogUtils.debug("zhangsan", "mTransRequest, freshData.size() = " + freshData.getInvestments().size());
                                int a = 0;
                                for (int i = 0; i < freshData.getInvestments().size(); i++) {
                                    int b = freshData.getInvestments().get(i).getStatus();
                                    LogUtils.debug("zhangsan", "status = " + b);
                                    if (b == 310) {
                                        a = 1;
                                    }
                                }
                                Message m = new Message();
                                m.what = MSG_UPDATE_TAB;
                                m.arg1 = 1;
                                m.arg2 = a;
                                handler.sendMessage(m);
                            } else {
                                LogUtils.debug("zhangsan","mTransRequest, freshData == null");
                            }

                        }

					}

					@Override
					public void onDeselected(InvestmentModel freshData) {

						if (transferLoadingLayout != null) {
							transferLoadingLayout.hide();
						}
						if (freshData != null) {
							ykbTag = freshData.getYkbTag();
						}
						// Empty or null pages end loading and leave transferPage unchanged.
						if (freshData != null && freshData.getInvestments().size() > 0) {

                            transferAdapter.setDisplayMode(ykbTag);

							transferAdapter.appendInvestments(freshData.getInvestments());
							transferAdapter.notifyDataSetChanged();
							transferPage++;
							transferListView.onLoadComplete();
						} else {
							transferListView.onNoMoreData();
						}
					}
				});
		YKApp.getInstance().addToRequestQueue(transferRequest, PAGE3_TAG);
	}

	/**
	 * Both pages use the same layout, so their views share IDs. Looking up inside each inflated
	 * page keeps the invest and transfer widgets apart.
	 */
	private void initInvestList(View v) {
		investLoadingLayout = (YKLoadingLayout) v.findViewById(R.id.loading_container);
		investLoadingLayout.initViews();

		investListView = (LoadMoreListView) v.findViewById(R.id.invest_list);
		investListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreInvest();
			}
		});
	}

	private void initTransferList(View v) {
		transferLoadingLayout = (YKLoadingLayout) v.findViewById(R.id.loading_container);
		transferLoadingLayout.initViews();

		transferListView = (LoadMoreListView) v.findViewById(R.id.invest_list);
		transferListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreTransfer();
			}
		});
	}

	/**
	 * Loads the first tab here, because this listener is not called for the pager's starting page.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		onPageSelected(0);
	}

	/**
	 * Banners refresh on every resume. The share menu is created if a logged-in user has none, and
	 * otherwise its content is reloaded.
	 */
	@Override
	public void onResume() {
		super.onResume();

		loadBanners();

		if (shareDialog == null && UserSession.isLoggedIn()) {
			createShareWidget();
		} else if (shareDialog != null) {
			loadShareContent();
		}
	}

	/**
	 * The error listener is null. The response list is saved as JSON under PrefKey.BANNER in the
	 * BANNER preference file, which onSharedPreferenceChanged watches.
	 */
	private void loadBanners() {
		BannerRequest request = new BannerRequest(null,
				new Response.Listener<ArrayList<Banner>>() {
					@Override
					public void onResponse(ArrayList<Banner> response) {
						deliverBanners(response);
					}

					public void deliverBanners(ArrayList<Banner> banners) {
						PrefsHelper
								.putValue(
										PrefsFile.BANNER,
										PrefKey.BANNER,
										new Gson().toJson(
												banners,
												new TypeToken<ArrayList<Banner>>() {
												}.getType()));
					}

				});
		YKApp.getInstance().addToRequestQueueWithDefaultTag(request);
	}

	/**
	 * Android passes true when the fragment is hidden. So the first branch runs when it is shown
	 * again: it re-selects the current tab, which reloads that list, and reinstalls the action bar
	 * actions.
	 */
	@Override
	public void onHiddenChanged(boolean isVisibleToUser) {
		super.onHiddenChanged(isVisibleToUser);
		if (!isVisibleToUser) {
            this.onPageSelected(currentPage);
            this.setupActionBar();
		} else {
			((MainActivity) getActivity()).enableSlidingTouch();
		}
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Every selection reattaches pull-to-refresh to the chosen list and reloads its page 1.
	 * Positions other than 0 and 1 load nothing.
	 */
	@Override
	public void onPageSelected(int position) {
		LogUtils.debug("zhangsan", "onPageSelected,position = " + position);

		switch(position){
			case 0:
				getBaseActivity().attachToActionBar(investListView,
						new PullRefreshHelper.OnRefreshListener() {
							@Override
							public void onRefreshStarted(View view) {
								loadInvestments(1);
							}
						});
				loadInvestments(1);
				break;
			case 1:
				getBaseActivity().attachToActionBar(transferListView,
						new PullRefreshHelper.OnRefreshListener() {
							@Override
							public void onRefreshStarted(View view) {
								loadTransfers(1);
							}
						});
				loadTransfers(1);
		}

		// The side-menu swipe is enabled only on tab 0.
		currentPage = position;
		switch (position) {
			case 0: {
				((MainActivity) getActivity()).enableSlidingTouch();
			}
			break;
			default:
				((MainActivity) getActivity()).disableSlidingTouch();
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Serves a fixed list of ready-made views copied at construction. instantiateItem adds the
	 * stored view and returns it as its own key, which isViewFromObject then matches by identity.
	 */
	public class ListPagerAdapter extends PagerAdapter {
		public final String tag = InvestmentPagerAdapter.class.getSimpleName();
		ArrayList<View> views = new ArrayList<View>();

		public ListPagerAdapter(List<View> vs) {
			views.clear();
			views.addAll(vs);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Only detaches the view. The list keeps it, so it can be added again.
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 and 1 get an empty title.
			String category = "";
			switch (position) {
			case 0: {
				category = "投资区";
			}
				break;
			case 1: {
				category = "转让区";
			}
				break;
			}

			return category;
		}
	}

	/**
	 * A change to any key in either watched file redraws both lists. The null checks cover changes
	 * that arrive before onViewCreated creates the adapters.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences arg0,
			String arg1) {
		if (investAdapter != null) {
			investAdapter.notifyDataSetChanged();
		}
		if (transferAdapter != null) {
			transferAdapter.notifyDataSetChanged();
		}
	}
}
