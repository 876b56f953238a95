/*
 * Lists the user's investment records in a pull-to-refresh list, 20 rows per page, filterable by
 * status through a title-bar popup, and opens a project detail screen when a row is tapped.
 * onCreate calls bindViews, which also starts the first load, and then sets the listeners.
 * loadRecords picks a zero-based page from loadMode and queues request 507. onResponse
 * decompresses the body and passes the JSON to parseRecords, which shows the parser's message on
 * failure or else replaces or extends the records list shared with the adapter. The popup and its
 * label views exist only after the first title-bar tap, and onDestroy cancels requests tied to
 * this callback.
 */
package com.norbetro.android.ykmine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykmine.adapter.InvestRecordAdapter;
import com.norbetro.android.ykmine.model.YKInvestRecord;
import com.norbetro.android.ykmine.model.YKInvestRecordBuilder;
import com.norbetro.android.ykmine.model.YKInvestRecordParser;
import com.norbetro.android.ykprojectdetail.ui.YKDebtSwapProDetailActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles row taps, pulls and network responses, and through onClick the title bar, the back
 * button and the popup rows.
 */
public class YKInvestRecordActivity extends YKBaseSwipBackActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>,NetworkCallback{

    private PullToRefreshListView listView;//PullToRefreshListView

    private TextView emptyTv;//空页面
    private TextView noMoreDataTv;

    /**
     * parseRecords reads this field rather than loadRecords' parameter to choose between replace
     * and append, so it must be set before each load.
     */
    private int loadMode = 3;    //加载模式：1 下拉刷新，2 上拉加载更多，3 首次加载或切换筛选
    private List<YKInvestRecord> records = new ArrayList<>();//投资记录对象列表
    /**
     * Pages here are zero-based, unlike the 1-based paging in YKAssetRecordActivity.
     */
    private int pageIndex = 0;
    /**
     * Current STATUS_* filter; onRefresh reuses it so pulls reload with the chosen status.
     */
    private int statusType = -1;
    private InvestRecordAdapter adapter;//投资记录的Adapter
    private ImageButton backButton;

    /** 标识全部类型的数字 */
    public static final int STATUS_ALL = -1;
    /** 标识正在募集*/
    public static final int STATUS_RAISING = 300;
    /** 标识正在还款的数字 */
    public static final int STATUS_REFUNDING = 500;
    /** 标识还款完毕的数字 */
    public static final int STATUS_REFUNDED = 600;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        setTitleBarLayoutId(R.layout.filter_title_head);
        setContentView(R.layout.invest_record_list);
        // bindViews must follow setContentView and already sends the first request. setListeners
        // comes after, because it needs noMoreDataTv and listView to be assigned.
        bindViews();
        setListeners();
    }

    private void setListeners() {
        // Setting even a null listener makes the footer clickable, so taps on the no-more-data row
        // are taken by the footer and do not reach onItemClick.
        noMoreDataTv.setOnClickListener(null);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 必须在setContentView之后运行
     */
    private void bindViews(){
        bindTitleBar();
        layerView = findViewById(R.id.invest_record_layer);

        /** PullToRefreshListView */
        listView = (PullToRefreshListView)findViewById(R.id.invest_record__ptrlv);
        // BOTH allows refresh and load more; parseRecords drops to PULL_FROM_START when a page has
        // fewer than 20 rows.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        /** 空显示页面 */
        LayoutInflater inflater = LayoutInflater.from(this);
        View emptyView = inflater.inflate(R.layout.assets_record_empty, null);
        emptyTv = (TextView)emptyView.findViewById(R.id.has_no_data_tv);
        emptyTv.setText("暂无投资记录");
        listView.setEmptyView(emptyView);
        // The empty view starts hidden, and loadRecords hides it again before each request.
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);

        //已全部加载
        noMoreDataTv = (TextView)LayoutInflater.from(this).inflate(R.layout.list_no_more_data, null);
        noMoreDataTv.setText(R.string.no_more_data);

        //列表视图适配器
        adapter = new InvestRecordAdapter(this,records);
        // The adapter holds the same records list, so parseRecords changes it in place and only
        // notifies; a new list assigned to records would not reach the adapter.
        listView.setAdapter(adapter);

        //首次加载数据
        loadRecords(loadMode,STATUS_ALL);
    }

    private ImageView arrowIv;
    private View layerView;
    private TextView allSelectedTv;
    private TextView raisingSelectedTv;
    private TextView refundingSelectedTv;
    private TextView refundedSelectedTv;
    private TextView titleTv;
    private RelativeLayout titleBarRl;
    private RelativeLayout allFilterRl;
    private RelativeLayout raisingFilterRl;
    private RelativeLayout refundingFilterRl;
    private RelativeLayout refundedFilterRl;

    private void bindTitleBar(){
        titleBarRl = (RelativeLayout)findViewById(R.id.title_bar_root_rl);
        backButton = (ImageButton)findViewById(R.id.filter_back_bt);
        titleTv = (TextView)findViewById(R.id.filter_center_title_tv);
        arrowIv = (ImageView)findViewById(R.id.filter_center_arrow_iv);

        titleBarRl.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 获取投资记录数
     * @param loadMode 刷新模式
     */
    private void loadRecords(int loadMode,int statusType) {
        // For load more, 40 held records gives page 40 / 20 = 2, the third zero-based page. With
        // fewer than 20 held, pageIndex keeps its last value.
        switch (loadMode){
            case 1:
                pageIndex = 0;
                break;
            case 2:
                if (records != null && records.size() >= 20) {
                    pageIndex = records.size() / 20;
                }
                break;
            case 3:
                // Only the first load and a status switch show the loading indicator; pulls use
                // the list's own indicator.
                showLoading();
                pageIndex = 0;
                break;
        }
        // The empty view is hidden before every request, after the page has been chosen.
        if(listView != null) {
            listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        }

        // The builder carries the status filter and the page/size post data. onResponse parses
        // only when the request code is 507.
        YKInvestRecordBuilder builder = new YKInvestRecordBuilder(statusType);
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData(pageIndex,20);
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(507);//设置唯一标识
        NetworkManager.getInstance().addRequest(request);//加入请求队列
    }

    @Override
    public void onResponse(NetworkError networkError, NetworkRequest networkRequest) {
        // The indicators are cleared before the error check, so the list leaves its refreshing
        // state on both success and failure.
        hideLoading();
        if(listView != null){
            listView.onRefreshComplete();
        }
        if (networkError != null) {
            Toast.makeText(this, networkError.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] result = networkRequest.getResponseData();
                // The body may be compressed; it is inflated first, then decoded with the platform
                // default charset by new String.
                if (CompressUtil.isCompressed(result)) {//判断是否需要解压缩
                    result = CompressUtil.decompress(result);
                }
                String jsonStrUtf8 = new String(result);
                if(networkRequest.getRequestCode() == 507){//507 投资记录数
                    parseRecords(jsonStrUtf8);
                }
            }catch(Exception e){
                // Decompress and parse exceptions are only logged, and the list is left as it was.
                LogUtils.debug("TAG",e.toString());
            }
        }
    }

    /**
     * 投资记录JSON数据解析
     * @param jsonStrUtf8 待解析JSON数据
     */
    private void parseRecords(String jsonStrUtf8) {
        YKInvestRecordParser parser = new YKInvestRecordParser();
        // The parser's list is cleared before parsing so only this response's rows are read.
        parser.getInvestRecords().clear();
        parser.parseJsonData(jsonStrUtf8);
        // When the parser reports failure, its message is shown and the records, the footer and
        // the pull mode stay unchanged.
        if(!parser.isSuccess()){
            Toast.makeText(this,parser.getMessage(),Toast.LENGTH_SHORT).show();
        }else{
            List<YKInvestRecord> investRecords = parser.getInvestRecords();
            if(investRecords != null && investRecords.size() >= 0){
                // A short page of fewer than 20 rows is treated as the end: pull-up is disabled
                // and, except on the first load, the footer is added. For example, a load more
                // that returns 5 rows stops further paging, while a full page of 20 restores BOTH.
                if(investRecords.size() < 20){
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    //第一次加载不加已加载完毕
                    if(loadMode != 3){
                        listView.getRefreshableView().addFooterView(noMoreDataTv);
                    }
                }else{
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Modes 1 and 3 replace the list with the new page, and mode 2 appends to it.
                switch (loadMode){
                    case 1:
                        records.clear();
                        records.addAll(0,investRecords);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        records.addAll(investRecords);
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        records.clear();
                        records.addAll(investRecords);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests queued with this activity as their callback once it is destroyed.
        NetworkManager.getInstance().cancelRequests((NetworkCallback)this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        //如果已经全部加载了，送开拉动
        listView.getRefreshableView().removeFooterView(noMoreDataTv);
        // Hides the empty view during a pull; INVISIBLE keeps its layout space, unlike the GONE
        // used in bindViews and loadRecords.
        if(listView != null && listView.getRefreshableView().getEmptyView() != null){
            listView.getRefreshableView().getEmptyView().setVisibility(View.INVISIBLE);
        }
        // Pulling from the top is a refresh (1) and from the bottom a load more (2); any other
        // mode keeps the previous loadMode.
        if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
            loadMode = 1;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
            loadMode = 2;
        }
        //获取投资记录
        loadRecords(loadMode,statusType);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both container ids toggle the popup. The popup rows map to status codes -1 all, 300
        // raising, 500 refunding and 600 refunded, matching the STATUS_* constants.
        switch(v.getId()){
            case R.id.title_bar_root_rl:
            case R.id.filter_center_container_ll:
                toggleFilter(v);
                break;
            case R.id.filter_back_bt:
                finish();
                break;
            case R.id.filter_invest_record_type_all_rl:
                selectStatus(-1);
                break;
            case R.id.filter_invest_record_type_raising_rl:
                selectStatus(300);
                break;
            case R.id.filter_invest_record_type_refunding_rl:
                selectStatus(500);
                break;
            case R.id.filter_invest_record_type_refunded_rl:
                selectStatus(600);
                break;
        }
    }

    /**
     * The UI updates first. Then the new status and loadMode 3 are stored, the footer from the
     * previous list is removed, and page 0 is requested.
     */
    private void selectStatus(int statusType) {
        showStatus(statusType);
        this.statusType = statusType;
        this.loadMode = 3;//切换状态后加载模式
        listView.getRefreshableView().removeFooterView(noMoreDataTv);
        loadRecords(loadMode,this.statusType);
    }

    /**
     * Relies on the label views bound in bindPopupViews, so it works only after the popup exists;
     * an unknown status leaves every label hidden and the title unchanged.
     */
    private void showStatus(int statusType){
        hideStatusLabels();
        switch (statusType){
            case STATUS_ALL:
                allSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("全部");
                break;
            case STATUS_RAISING:
                raisingSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("正在募集");
                break;
            case STATUS_REFUNDING:
                refundingSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("正在回款");
                break;
            case STATUS_REFUNDED:
                refundedSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("回款完毕");
                break;
        }
        dismissFilter();
    }

    /**
     * The arrow always resets to down; the dim layer is hidden only when an open popup is
     * dismissed.
     */
    private void dismissFilter(){
        if(filterPopup != null){
            if(filterPopup.isShowing()){
                filterPopup.dismiss();
                if(layerView != null){
                    layerView.setVisibility(View.GONE);
                }
            }
        }
        arrowIv.setBackgroundResource(R.mipmap.filter_down);
    }

    /**
     * Clears all four ticks so that showStatus can mark exactly one.
     */
    private void hideStatusLabels() {
        allSelectedTv.setVisibility(View.GONE);
        raisingSelectedTv.setVisibility(View.GONE);
        refundingSelectedTv.setVisibility(View.GONE);
        refundedSelectedTv.setVisibility(View.GONE);
    }

    private PopupWindow filterPopup;
    /**
     * The popup is built and bound once on first use. Later calls switch between dismissed and
     * shown, with the up arrow and dim layer showing while it is open.
     */
    private void toggleFilter(View v){
        if(filterPopup == null){
            filterPopup = createPopup(this, R.layout.popup_invest_record_type_list);
            bindPopupViews(filterPopup);
        }

        if(filterPopup.isShowing()){
            dismissFilter();
        }else{
            arrowIv.setBackgroundResource(R.mipmap.filter_up);
            filterPopup.showAsDropDown(v);
            if(layerView != null){
                layerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the four rows and their tick labels, and routes row clicks to this activity's onClick.
     */
    private void bindPopupViews(PopupWindow popupWindow) {
        View contentView = popupWindow.getContentView();
        allFilterRl = (RelativeLayout) contentView.findViewById(R.id.filter_invest_record_type_all_rl);
        raisingFilterRl = (RelativeLayout) contentView.findViewById(R.id.filter_invest_record_type_raising_rl);
        refundingFilterRl = (RelativeLayout) contentView.findViewById(R.id.filter_invest_record_type_refunding_rl);
        refundedFilterRl = (RelativeLayout) contentView.findViewById(R.id.filter_invest_record_type_refunded_rl);

        allSelectedTv = (TextView) contentView.findViewById(R.id.filter_invest_record_type_all_selected_tv);
        raisingSelectedTv = (TextView) contentView.findViewById(R.id.filter_invest_record_type_raising_selected_tv);
        refundingSelectedTv = (TextView) contentView.findViewById(R.id.filter_invest_record_type_refunding_selected_tv);
        refundedSelectedTv = (TextView) contentView.findViewById(R.id.filter_invest_record_type_refunded_tv);

        allFilterRl.setOnClickListener(this);
        raisingFilterRl.setOnClickListener(this);
        refundingFilterRl.setOnClickListener(this);
        refundedFilterRl.setOnClickListener(this);
    }

    /**
     * The popup fills the screen and is non-focusable; setTouchable lets its rows take taps.
     */
    private PopupWindow createPopup(Context context, final int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutRes, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setTouchable(true);
        return popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the row through parent's adapter lets the list's header wrapper translate
        // position, so the pull-to-refresh header is taken into account.
        YKInvestRecord record = (YKInvestRecord) parent.getAdapter().getItem(position);
        int debtDesc = record.debtDesc;
        // A jumpflag of "1" opens nothing. Otherwise debtDesc 0 opens the direct-investment detail
        // with loadId, and debtDesc 1 opens the debt-swap detail with applyId, each passed under
        // project_id together with the title.
        if (!record.jumpflag.equals("1")) {
            Intent intent = new Intent();
            if (debtDesc == 0) {
                intent = new Intent(this, YKDirectInvestProDetailActivity.class);
                intent.putExtra("project_title", record.title);
                // Appending "" turns the id into a String extra, so the detail screen must read
                // project_id as a string.
                intent.putExtra("project_id", record.loadId + "");
            } else if (debtDesc == 1) {
                intent = new Intent(this, YKDebtSwapProDetailActivity.class);
                intent.putExtra("project_id", record.applyId + "");
                intent.putExtra("project_title", record.title);
            }
            startActivity(intent);
        }

    }

}
