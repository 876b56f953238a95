/*
 * Lists the user's fund records in a pull-to-refresh list, 20 rows per page, with a drop-down
 * filter for all, income or expense. loadRecords works out the page number from loadMode (1
 * pull-down refresh, 2 load more, 3 first load or filter switch) and queues a request with code
 * 501. onResponse decompresses the bytes if needed and passes the JSON to parseRecords, which
 * replaces or extends the records list that the adapter also holds. The filter popup is built
 * lazily on the first title-bar tap, so its label fields stay null until then. onDestroy cancels
 * requests tied to this callback.
 */
package com.norbetro.android.ykmine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norbetro.android.ykmine.adapter.AssetRecordAdapter;
import com.norbetro.android.ykmine.model.YKAssetsRecord;
import com.norbetro.android.ykmine.model.YKAssetsRecordListBuilder;
import com.norbetro.android.ykmine.model.YKAssetsRecordParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the pull listener and the network callback, and through onClick handles the title bar,
 * the back button and the popup rows.
 */
public class YKAssetRecordActivity extends YKBaseSwipBackActivity implements PullToRefreshBase.OnRefreshListener<ListView>,NetworkCallback {

    private PullToRefreshListView listView;//PullToRefreshListView
    private TextView emptyTv;//空页面
    private TextView noMoreDataTv;

    /**
     * parseRecords reads this field, not loadRecords' parameter, to decide between replacing and
     * appending, so the field must be set before loadRecords is called.
     */
    private int loadMode = 3;    //加载模式：1 下拉刷新，2 上拉加载更多，3 首次加载或切换筛选
    private List<YKAssetsRecord> records = new ArrayList<>();//资金记录对象列表
    /**
     * Pages here are 1-based; loadRecords derives the next page for load-more from the number of
     * rows held.
     */
    private int pageIndex = 1;
    /**
     * Current filter, one of the ASSET_TYPE_* values; onRefresh reuses it so pulls keep the chosen
     * type.
     */
    private int assetType = -1;
    private AssetRecordAdapter adapter;//资金记录的Adapter

    public static final int ASSET_TYPE_ALL = -1;
    public static final int ASSET_TYPE_OUTPUT = 0;
    public static final int ASSET_TYPE_INCOME = 1;
    private ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        setTitleBarLayoutId(R.layout.filter_title_head);
        setContentView(R.layout.assets_record_list);
        setUp();
    }

    private void setUp() {
        bindViews();
        // Dim layer behind the filter popup, made visible in toggleFilter and hidden in
        // dismissFilter.
        layerView = findViewById(R.id.asset_record_layer);

        /** PullToRefreshListView */
        listView = (PullToRefreshListView)findViewById(R.id.assets_record__ptrlv);
        // BOTH allows pull-down refresh and pull-up load more; parseRecords narrows this to
        // PULL_FROM_START when a page returns fewer than 20 rows.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        /** 空显示页面 */
        LayoutInflater inflater = LayoutInflater.from(this);
        View emptyView = inflater.inflate(R.layout.assets_record_empty, null);
        emptyTv = (TextView)emptyView.findViewById(R.id.has_no_data_tv);
        emptyTv.setText("暂无资金记录");
        listView.setEmptyView(emptyView);
        // The empty view starts hidden, and loadRecords hides it again before each request.
        listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);

        //已全部加载
        noMoreDataTv = (TextView)LayoutInflater.from(this).inflate(R.layout.list_no_more_data, null);
        // Setting even a null listener makes the footer clickable, so taps on it are taken by the
        // footer itself. parseRecords adds the footer after the last page, and onRefresh removes
        // it at the start of each pull.
        noMoreDataTv.setOnClickListener(null);
        noMoreDataTv.setText(R.string.no_more_data);

        //列表视图适配器
        adapter = new AssetRecordAdapter(this,records);
        // The adapter holds this same records list, so parseRecords changes it in place and only
        // calls notifyDataSetChanged; assigning a new list to records would leave the adapter
        // showing the old one.
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        //首次加载数据
        loadRecords(loadMode,ASSET_TYPE_ALL);
    }

    private View layerView;
    private TextView allSelectedTv;
    private TextView incomeSelectedTv;
    private TextView outputSelectedTv;
    private RelativeLayout allFilterRl;
    private RelativeLayout incomeFilterRl;
    private RelativeLayout outputFilterRl;
    private RelativeLayout titleBarRl;
    private TextView titleTv;
    private ImageView arrowIv;

    private void bindViews(){
        titleBarRl = (RelativeLayout)findViewById(R.id.title_bar_root_rl);
        backButton = (ImageButton)findViewById(R.id.filter_back_bt);
        titleTv = (TextView)findViewById(R.id.filter_center_title_tv);
        arrowIv = (ImageView)findViewById(R.id.filter_center_arrow_iv);

        // A tap anywhere on the title bar toggles the filter popup; both listeners route to
        // onClick.
        titleBarRl.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 获取资金记录数
     * @param loadMode 刷新模式
     */
    private void loadRecords(int loadMode,int assetType) {
        // Guards against a call before setUp has assigned listView.
        if(listView != null){
            listView.getRefreshableView().getEmptyView().setVisibility(View.GONE);
        }
        switch (loadMode){
            case 1:
                pageIndex = 1;
                break;
            case 2:
                // The next page comes from the number of rows held: 40 records gives 40 / 20 + 1 =
                // page 3. With fewer than 20 held, pageIndex keeps its previous value.
                if (records != null && records.size() >= 20) {
                    pageIndex = records.size() / 20 + 1;
                }
                break;
            case 3:
                // Only the first load and a filter switch show the loading indicator; pulls rely
                // on the list's own refresh header or footer.
                showLoading();
                pageIndex = 1;
                break;
        }

        // The builder carries the filter type and the page/size post data. onResponse checks
        // request code 501 before it parses.
        YKAssetsRecordListBuilder builder = new YKAssetsRecordListBuilder(assetType);
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData(pageIndex,20);
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(501);//设置唯一标识
        NetworkManager.getInstance().addRequest(request);//加入请求队列
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        //如果已经全部加载了，送开拉动
        listView.getRefreshableView().removeFooterView(noMoreDataTv);

        // The pull direction picks the mode: from the top is a refresh (1), from the bottom a load
        // more (2); any other mode leaves loadMode unchanged.
        if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
            loadMode = 1;
        } else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
            loadMode = 2;
        }
        //获取资金记录
        loadRecords(loadMode,assetType);
    }

    @Override
    public void onResponse(NetworkError networkError, NetworkRequest networkRequest) {
        // The loading indicator and the pull state are cleared before the error check, so the list
        // leaves its refreshing state whatever the outcome.
        hideLoading();
        if(listView != null){
            listView.onRefreshComplete();
        }
        if (networkError != null) {
            Toast.makeText(this, networkError.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] result = networkRequest.getResponseData();
                // The body may arrive compressed; it is inflated before new String turns it into
                // text with the platform default charset.
                if (CompressUtil.isCompressed(result)) {//判断是否需要解压缩
                    result = CompressUtil.decompress(result);
                }
                String jsonStrUtf8 = new String(result);
                if(networkRequest.getRequestCode() == 501){//501 资金记录数
                    parseRecords(jsonStrUtf8);
                }
            }catch(Exception e){
                // Decompress and parse failures are only logged, and the list keeps its previous
                // contents.
                LogUtils.debug("TAG",e.toString());
            }
        }

    }

    /**
     * 资金记录JSON数据解析
     * @param jsonStrUtf8 待解析JSON数据
     */
    private void parseRecords(String jsonStrUtf8) {
        // A new parser is made for each response, and its list is cleared before parsing so only
        // this response's rows are read.
        YKAssetsRecordParser parser = new YKAssetsRecordParser();
        parser.getAssetsRecordList().clear();
        parser.parseJsonData(jsonStrUtf8);
        List<YKAssetsRecord> assetsRecordList = parser.getAssetsRecordList();
        if (assetsRecordList != null){

            if(assetsRecordList.size() >= 0){
                // A page of fewer than 20 rows counts as the last page: pull-up is turned off and,
                // except on the first load, the no-more-data footer is appended. For example, a
                // second page of 7 rows disables load-more and shows the footer, while a full page
                // of 20 turns both directions back on.
                if(assetsRecordList.size() < 20){
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    //第一次加载不加已加载完毕
                    if(loadMode != 3){
                        listView.getRefreshableView().addFooterView(noMoreDataTv);
                    }
                }else{
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Modes 1 and 3 replace the whole list with the new page, and mode 2 appends it;
                // the mode is the field value set before the request was sent.
                switch (loadMode){
                    case 1:
                        records.clear();
                        records.addAll(0,assetsRecordList);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        records.addAll(assetsRecordList);
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        records.clear();
                        records.addAll(assetsRecordList);
                        adapter.notifyDataSetChanged();
                        break;
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests queued with this activity as their callback when the activity is
        // destroyed.
        NetworkManager.getInstance().cancelRequests((NetworkCallback)this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. Then the title bar toggles the filter, back finishes the
        // activity, and the popup rows call filterByType with -1 for all, 1 for income and 0 for
        // expense, matching the ASSET_TYPE_* constants.
        super.onClick(v);
        switch(v.getId()){
            case R.id.title_bar_root_rl:
                toggleFilter(v);
                break;
            case R.id.filter_back_bt:
                finish();
                break;
            case R.id.filter_assets_type_all_rl:
                filterByType(-1);
                break;
            case R.id.filter_assets_type_income_rl:
                filterByType(1);
                break;
            case R.id.filter_assets_type_output_rl:
                filterByType(0);
                break;
        }
    }

    /**
     * These labels are bound in bindPopupViews, so this method and selectType work only after the
     * popup has been created.
     */
    private void hideTypeLabels() {
        allSelectedTv.setVisibility(View.GONE);
        incomeSelectedTv.setVisibility(View.GONE);
        outputSelectedTv.setVisibility(View.GONE);
    }

    /**
     * Shows the tick for one type, retitles the bar and closes the popup; a value outside the
     * three constants leaves every label hidden and the title unchanged.
     */
    private void selectType(int selectType){
        hideTypeLabels();
        switch (selectType){
            case ASSET_TYPE_ALL:
                allSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("全部");
                break;
            case ASSET_TYPE_OUTPUT:
                outputSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("支出");
                break;
            case ASSET_TYPE_INCOME:
                incomeSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("收入");
                break;
        }
        dismissFilter();
    }

    /**
     * The UI is updated first, then the new type and loadMode 3 are stored before page 1 is
     * requested for that type.
     */
    private void filterByType(int selectType){
        selectType(selectType);
        this.assetType = selectType;
        this.loadMode = 3;
        loadRecords(loadMode,assetType);
    }

    private PopupWindow filterPopup;
    /**
     * The popup is created and bound on first use and reused after that. Each call switches
     * between shown and dismissed, and while the popup is open the dim layer is visible and the
     * arrow points up.
     */
    private void toggleFilter(View v){
        if(filterPopup == null){
            filterPopup = createPopup(this, R.layout.popup_assets_type_list);
            bindPopupViews(filterPopup);
        }

        if(filterPopup.isShowing()){
            dismissFilter();
        }else{
            if(layerView != null){
                layerView.setVisibility(View.VISIBLE);
            }
            arrowIv.setBackgroundResource(R.mipmap.filter_up);
            filterPopup.showAsDropDown(v);
        }
    }

    /**
     * The arrow is reset to down even when the popup was not showing; the layer is hidden only
     * when an open popup is dismissed.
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
     * Row clicks go back to this activity's onClick, which tells the rows apart by view id.
     */
    private void bindPopupViews(PopupWindow popupWindow) {
        View contentView = popupWindow.getContentView();
        allFilterRl = (RelativeLayout) contentView.findViewById(R.id.filter_assets_type_all_rl);
        incomeFilterRl = (RelativeLayout) contentView.findViewById(R.id.filter_assets_type_income_rl);
        outputFilterRl = (RelativeLayout) contentView.findViewById(R.id.filter_assets_type_output_rl);

        allSelectedTv = (TextView) contentView.findViewById(R.id.filter_assets_type_all_selected_tv);
        incomeSelectedTv = (TextView) contentView.findViewById(R.id.filter_assets_type_income_selected_tv);
        outputSelectedTv = (TextView) contentView.findViewById(R.id.filter_assets_type_output_selected_tv);

        allFilterRl.setOnClickListener(this);
        incomeFilterRl.setOnClickListener(this);
        outputFilterRl.setOnClickListener(this);
    }

    /**
     * The popup fills the screen width and height and is created non-focusable; setTouchable lets
     * its rows receive taps.
     */
    private PopupWindow createPopup(Activity activity, final int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layoutRes, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setTouchable(true);
        return popupWindow;
    }

}
