/*
 * Shows the user's investment records in three swipeable tabs, each a paged list fed by its own
 * InvestRecordRequest2 with a sort key picked from a drop-down filter grid. Each tab keeps a
 * parallel set of state: page view, loading layout, list, adapter, page number, filter index and
 * request. Page views are inflated in onCreateView, wired in onViewCreated, and given adapters and
 * click handlers in onActivityCreated, so that order must hold. Selecting a tab points the action
 * bar's pull-to-refresh at that tab's list, rebuilds the action bar and reloads the tab from page
 * 1. Scrolling a list to its end requests that tab's next page.
 */
package com.norbetro.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.InvestRecord;
import com.norbetro.android.request.InvestRecordRequest2;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.activity.YKBRecordDetailActivity;
import com.norbetro.android.ui.adapter.InvestRecordAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.ValueListener;
import com.norbetro.android.ui.widget.LoadMoreListView;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;
import com.norbetro.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录
 */
public class InvestRecordFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    /**
     * Server sort keys, index-aligned with FILTER_LABELS. A grid position chosen from the labels
     * is stored as a filter index and later used to pick the key here, so both arrays must keep
     * the same order and length.
     */
    public static final String[] SORT_KEYS = new String[] {
            "tradeTime", "nextPayTime", "investAmount"
    };
    public static final String[] FILTER_LABELS = new String[] {"交易时间","下次回款", "投资金额"};
    /**
     * Equals SORT_KEYS[0], the key a tab uses while its filter index is still at its default of 0.
     */
    public static final String DEFAULT_SORT_KEY = SORT_KEYS[0];

    /**
     * Index of the selected pager page, 0 to 2. It decides which tab's filter label the action bar
     * subtitle shows and which tab a filter choice applies to.
     */
    private int currentTab;
    /**
     * Created lazily on the first showFilterPopup call and reused afterwards, together with
     * filterView and filterGrid.
     */
    private PopupWindow filterPopup;
    private View filterView;
    private GridView filterGrid;
    private YKActionBar actionBar;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    /**
     * All three pages inflate the same record_item_fragment layout, so each tab's loading layout
     * and list are looked up inside its own page view rather than in the fragment root.
     */
    private View firstPageView, secondPageView, thirdPageView;
    private LoadMoreListView firstList, secondList, thirdList;
    private YKLoadingLayout firstLoading, secondLoading, thirdLoading;

    //查询参数
    private int firstPageNo = 1, secondPageNo = 1, thirdPageNo = 1;

    /**
     * Per-tab positions into SORT_KEYS and FILTER_LABELS. They start at 0, so every tab sorts by
     * tradeTime until the filter is changed.
     */
    private int firstFilterIndex, secondFilterIndex, thirdFilterIndex;

    private InvestRecordAdapter firstAdapter, secondAdapter, thirdAdapter;
    /**
     * Latest request for each tab. Each load replaces the field, and every request is queued under
     * this fragment's TAG.
     */
    private Request firstRequest, secondRequest, thirdRequest;

    public InvestRecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The three page views are inflated here, before onViewCreated looks up their children.
        // They get no parent until the pager adapter adds them.
        firstPageView = inflater.inflate(R.layout.record_item_fragment,null);
        secondPageView = inflater.inflate(R.layout.record_item_fragment,null);
        thirdPageView = inflater.inflate(R.layout.record_item_fragment,null);

        return inflater.inflate(R.layout.record_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.record_viewPager);
        // A limit of 3 covers all three pages, so the pager keeps every page view attached while
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.record_tab_strip);

        initFirstTab(firstPageView);
        initSecondTab(secondPageView);
        initThirdTab(thirdPageView);

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(firstPageView);
        viewList.add(secondPageView);
        viewList.add(thirdPageView);
        pagerAdapter = new TabPagerAdapter(viewList);

        viewPager.setAdapter(pagerAdapter);
        // Tab 0 is loaded up front because the pager starts on it. The other tabs load when
        // onPageSelected fires for them.
        loadFirstPage(1);
        setupActionBar();

    }

    /**
     * Binds tab 0's loading layout and list, and hooks the list's load-more callback to request
     * the next page of this tab.
     */
    private void initFirstTab(View parent) {
        firstLoading = (YKLoadingLayout) parent.findViewById(R.id.loading_container);
        firstLoading.initViews();
        firstList = (LoadMoreListView) parent.findViewById(R.id.record_list);
        firstList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextFirstPage();
            }
        });
    }

    /**
     * Same wiring as initFirstTab for tab 1, with load-more going to loadNextSecondPage.
     */
    private void initSecondTab(View parent) {
        secondLoading = (YKLoadingLayout) parent.findViewById(R.id.loading_container);
        secondLoading.initViews();
        secondList = (LoadMoreListView) parent.findViewById(R.id.record_list);
        secondList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextSecondPage();
            }
        });
    }

    /**
     * Same wiring as initFirstTab for tab 2, with load-more going to loadNextThirdPage.
     */
    private void initThirdTab(View parent) {
        thirdLoading = (YKLoadingLayout) parent.findViewById(R.id.loading_container);
        thirdLoading.initViews();
        thirdList = (LoadMoreListView) parent.findViewById(R.id.record_list);
        thirdList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextThirdPage();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        // Adapters are created here, after onViewCreated has already queued tab 0's request. The
        // error handlers treat a null adapter like an empty one.
        firstAdapter = new InvestRecordAdapter(getActivity());
        secondAdapter = new InvestRecordAdapter(getActivity());
        thirdAdapter = new InvestRecordAdapter(getActivity());

        firstList.setAdapter(firstAdapter);
        secondList.setAdapter(secondAdapter);
        thirdList.setAdapter(thirdAdapter);


        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InvestRecord record = (InvestRecord) firstAdapter.getItem(i);
                // Rows with an empty status name open nothing. Otherwise tab 0 opens the record
                // detail screen with the record's unique id and invest id.
                if (!TextUtils.isEmpty(record.getTouzistatusname())) {
                    YKBRecordDetailActivity.start(getActivity(), record.getUniqueId(), record.getInvestId());
                }
            }
        });
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InvestRecord record = (InvestRecord) secondAdapter.getItem(i);
                if (!TextUtils.isEmpty(record.getTouzistatusname())) {
                    // Tabs 1 and 2 both open the project screen with the record's unique id and
                    // status. They differ only in the last argument, 1 here and 2 in the third
                    // tab.
                    ProjectActivity.startProject(getActivity(), record.getUniqueId(), record.getStatus(), 0, 1);
                }
            }
        });
        thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InvestRecord record = (InvestRecord) thirdAdapter.getItem(i);
                if (!TextUtils.isEmpty(record.getTouzistatusname())) {
                    ProjectActivity.startProject(getActivity(), record.getUniqueId(), record.getStatus(), 0, 2);
                }
            }
        });

        // Pull-to-refresh on the action bar starts attached to tab 0's list. onPageSelected
        // re-attaches it to whichever tab becomes current.
        getBaseActivity().attachToActionBar(firstList, new PullRefreshHelper.OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                    loadFirstPage(1);
            }
        });
    }

    /**
     * Rebuilds the action bar for the current tab with a left-aligned title, the tab's filter
     * label as right subtext, and a right action that toggles the filter popup. For example,
     * currentTab 1 with secondFilterIndex 2 shows 投资金额. A tab outside 0 to 2 leaves the subtext
     * null.
     */
    private void setupActionBar() {
        // The host must be a MainActivity, since any other activity makes this cast throw.
        actionBar = ((MainActivity) getActivity()).getYKActionBar();
        actionBar.setTitleWithGravity(getString(R.string.sliding_navigation_invest_record), Gravity.LEFT | Gravity.CENTER_VERTICAL);

        //右边标题显示 排序tab名称
        String subTitle = null;
        switch (currentTab) {
            case 0:
                subTitle = FILTER_LABELS[firstFilterIndex];
                break;
            case 1:
                subTitle = FILTER_LABELS[secondFilterIndex];
                break;
            case 2:
                subTitle = FILTER_LABELS[thirdFilterIndex];
                break;
        }
        actionBar.setRightSubText(subTitle);

        actionBar.setRightAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_record_filter;
            }

            @Override
            public void perform() {
                showFilterPopup();
            }
        });

    }

    /**
     * The first call builds the popup and its grid of FILTER_LABELS, with this fragment as the
     * click listener. Later calls toggle the popup: they dismiss it if it is showing and otherwise
     * show it again below the action bar's left layout.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            filterView = LayoutInflater.from(getActivity()).inflate(R.layout.investments_record_filter, null);
            filterGrid = (GridView) filterView.findViewById(R.id.reocrd_filter_grid);
            filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setFocusable(true);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(true);
            // A background drawable is set, even one without a bitmap, so touches outside the
            // popup can dismiss it.
            filterPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            filterPopup.showAsDropDown(actionBar.getLeftLayout());

            filterGrid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.record_filter_item, FILTER_LABELS));
            filterGrid.setOnItemClickListener(this);

            filterPopup.showAsDropDown(actionBar.getLeftLayout());

        } else if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            filterPopup.showAsDropDown(actionBar.getLeftLayout());
        }
    }


    /**
     * Requests one page past the last one stored. firstPageNo only advances when a non-empty extra
     * page arrives, so after a failed or empty load the same page is requested next time.
     */
    void loadNextFirstPage() {
        loadFirstPage(firstPageNo + 1);
    }

    /**
     * Builds and queues a request for the given page of tab 0 with its current sort key. The
     * handler that replaces the list resets firstPageNo to 1, and the one that appends increments
     * it. For example, after page 1, load-more asks for 2; a non-empty reply makes firstPageNo 2,
     * and the next load-more asks for 3.
     */
    void loadFirstPage(int page) {
        firstRequest = new InvestRecordRequest2(3, SORT_KEYS[firstFilterIndex], page, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast and the action bar call are skipped once the fragment has no base
                // activity.
                if (getBaseActivity() != null) {
                    Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error,getBaseActivity()), Toast.LENGTH_SHORT).show();
                    getBaseActivity().hideActionBar();
                }

                // With no rows shown yet, the error message fills the loading layout. With rows
                // already shown, they stay visible and the list's load-more is marked failed.
                if (firstAdapter == null || firstAdapter.isEmpty()) {
                    firstLoading.showError(ErrorMessages.getErrorMessage(error,getActivity()));
                }else {
                    firstLoading.hide();
                    firstList.onLoadFailed();
                }
            }
        }, new ValueListener<List<InvestRecord>>() {
            // Replaces the list with a fresh result. Rows are set and the list is scrolled to its
            // top, or an empty result shows the no-records message with its icon. The page counter
            // returns to 1 in both cases.
            @Override
            public void onSelected(List<InvestRecord> investRecords) {
                firstLoading.hide();
                if (investRecords != null && investRecords.size() > 0) {
                    firstLoading.hide();
                    firstAdapter.setRecords(investRecords);
                    firstList.setSelection(0);
                    firstAdapter.notifyDataSetChanged();
                } else {
                    firstLoading.showErrorWithIcon("暂无投资记录", R.drawable.ic_no_record);
                }
                if (getBaseActivity() != null) {
                    getBaseActivity().hideActionBar();
                }
                firstPageNo = 1;
                firstList.onLoadComplete();
            }

            // Appends a further page. A non-empty result adds rows and advances the page counter.
            // An empty or null one tells the list there is no more data and leaves the counter
            // unchanged.
            @Override
            public void onDeselected(List<InvestRecord> investRecords) {
                firstLoading.hide();
                if (investRecords != null && investRecords.size() > 0) {
                    firstAdapter.addRecords(investRecords);
                    firstAdapter.notifyDataSetChanged();
                    firstPageNo++;
                    firstList.onLoadComplete();
                }else {
                    firstList.onNoMoreData();
                }
            }
        });
        // Queued under TAG, so all of this fragment's requests share one tag in the app's request
        // queue.
        YKApp.getInstance().addToRequestQueue(firstRequest, TAG);
    }


    void loadNextSecondPage() {
        loadSecondPage(secondPageNo + 1);
    }

    /**
     * Same flow as loadFirstPage, but for tab 1, using secondFilterIndex, secondPageNo and a
     * different first constructor argument.
     */
    void loadSecondPage(int page) {
        secondRequest = new InvestRecordRequest2(0, SORT_KEYS[secondFilterIndex], page, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getBaseActivity() != null) {
                    Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error,getBaseActivity()), Toast.LENGTH_SHORT).show();
                    getBaseActivity().hideActionBar();
                }
                if (secondAdapter == null || secondAdapter.isEmpty()) {
                    secondLoading.showError(ErrorMessages.getErrorMessage(error,getActivity()));
                }  else {
                    secondLoading.hide();
                    secondList.onLoadFailed();
                }
            }
        }, new ValueListener<List<InvestRecord>>() {
            @Override
            public void onSelected(List<InvestRecord> investRecords) {
                secondLoading.hide();
                if (investRecords != null && investRecords.size() > 0) {
                    secondLoading.hide();
                    secondAdapter.setRecords(investRecords);
                    secondList.setSelection(0);
                    secondAdapter.notifyDataSetChanged();
                } else {
                    secondLoading.showErrorWithIcon("暂无投资记录", R.drawable.ic_no_record);
                }
                if (getBaseActivity() != null) {
                    getBaseActivity().hideActionBar();
                }
                secondPageNo = 1;
                secondList.onLoadComplete();
            }

            @Override
            public void onDeselected(List<InvestRecord> investRecords) {
                secondLoading.hide();
                if (investRecords != null && investRecords.size() > 0) {
                    secondAdapter.addRecords(investRecords);
                    secondAdapter.notifyDataSetChanged();
                    secondPageNo++;

                    secondList.onLoadComplete();
                }else {
                    secondList.onNoMoreData();
                }
            }
        });
        YKApp.getInstance().addToRequestQueue(secondRequest, TAG);
    }


    void loadNextThirdPage() {
        loadThirdPage(thirdPageNo + 1);
    }

    /**
     * Same flow as loadFirstPage, but for tab 2, using thirdFilterIndex, thirdPageNo and a
     * different first constructor argument.
     */
    void loadThirdPage(int page) {
        thirdRequest = new InvestRecordRequest2(1, SORT_KEYS[thirdFilterIndex], page, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getBaseActivity() != null) {
                    Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error,getBaseActivity()), Toast.LENGTH_SHORT).show();
                    getBaseActivity().hideActionBar();
                }
                if (thirdAdapter == null || thirdAdapter.isEmpty()) {
                    thirdLoading.showError(ErrorMessages.getErrorMessage(error,getActivity()));
                } else {
                    thirdLoading.hide();
                    thirdList.onLoadFailed();
                }
            }
        }, new ValueListener<List<InvestRecord>>() {
            @Override
            public void onSelected(List<InvestRecord> investRecords) {
                thirdLoading.hide();
                if (investRecords != null && investRecords.size() > 0) {
                    thirdLoading.hide();
                    thirdAdapter.setRecords(investRecords);
                    thirdList.setSelection(0);
                    thirdAdapter.notifyDataSetChanged();
                } else {
                    thirdLoading.showErrorWithIcon("暂无投资记录", R.drawable.ic_no_record);
                }
                if (getBaseActivity() != null) {
                    getBaseActivity().hideActionBar();
                }
                thirdPageNo = 1;
                thirdList.onLoadComplete();
            }

            @Override
            public void onDeselected(List<InvestRecord> investRecords) {
                thirdLoading.hide();
                if (investRecords != null && investRecords.size() > 0) {
                    thirdAdapter.addRecords(investRecords);
                    thirdAdapter.notifyDataSetChanged();
                    thirdPageNo++;
                    thirdList.onLoadComplete();
                }else {
                    thirdList.onNoMoreData();
                }
            }
        });
        YKApp.getInstance().addToRequestQueue(thirdRequest, TAG);
    }

    /**
     * When the fragment becomes visible, it replays the current tab's selection, which rebuilds
     * the action bar, re-attaches pull-to-refresh and reloads page 1. When hidden, it turns
     * MainActivity's sliding touch back on.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onPageSelected(currentTab);
        }else {
            ((MainActivity) getActivity()).enableSlidingTouch();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Tab 0 enables MainActivity's sliding touch, and tabs 1 and 2 disable it. Each selection
     * re-attaches pull-to-refresh to that tab's list, rebuilds the action bar and reloads the tab
     * from page 1, so returning to a tab replaces any extra pages it had loaded.
     */
    @Override
    public void onPageSelected(int tab) {
        currentTab = tab;
        switch (tab) {
            case 0:
                ((MainActivity) getActivity()).enableSlidingTouch();
                getBaseActivity().attachToActionBar(firstList, new PullRefreshHelper.OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                            loadFirstPage(1);
                    }
                });

                setupActionBar();
                loadFirstPage(1);
                break;
            case 1:
                //忽略触摸事件
                ((MainActivity) getActivity()).disableSlidingTouch();

                getBaseActivity().attachToActionBar(secondList, new PullRefreshHelper.OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                            loadSecondPage(1);
                    }
                });

                setupActionBar();
                loadSecondPage(1);
                break;
            case 2:
                //忽略触摸事件
                ((MainActivity) getActivity()).disableSlidingTouch();

                getBaseActivity().attachToActionBar(thirdList, new PullRefreshHelper.OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                            loadThirdPage(1);
                    }
                });

                setupActionBar();
                loadThirdPage(1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Handles a click in the filter grid. The position, an index into both FILTER_LABELS and
     * SORT_KEYS, becomes the current tab's filter index, and that tab's list is scrolled to its
     * top. The new sort key takes effect on the tab's next load.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (currentTab) {
            case 0:
                firstFilterIndex = position;
                AppUtils.scrollListToTop(firstList);
                break;
            case 1:
                secondFilterIndex = position;
                AppUtils.scrollListToTop(secondList);
                break;
            case 2:
                thirdFilterIndex = position;
                AppUtils.scrollListToTop(thirdList);
                break;
        }
        filterPopup.dismiss();
        // The subtitle and action bar are refreshed only while a base activity is attached.
        if (getBaseActivity() != null) {
            setupActionBar();
            getBaseActivity().showActionBar();
        }
    }

    /**
     * Pager adapter over the three fixed page views. Each page view serves as its own key, so
     * isViewFromObject is a reference comparison.
     */
    class TabPagerAdapter extends PagerAdapter {

        ArrayList<View> pages = new ArrayList<View>();

        public TabPagerAdapter(List<View> views) {
            this.pages.addAll(views);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view to the container and returns it as the item key. destroyItem
            // removes that same view, which stays in the list to be added again later.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Tab titles for the strip: page 0 comes from a string resource, pages 1 and 2 from
         * literals, and any other position gets an empty string.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = YKApp.getInstance().getString(R.string.ykb);
                    break;
                case 1:
                    title = "直投区";
                    break;
                case 2:
                    title = "转让区";
                    break;
                default:
                    title="";
                    break;
            }

            return title;
        }

    }


}
