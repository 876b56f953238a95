/*
 * Shows the details of one investment record. `start` passes two ids as string extras, and
 * `onCreate` reads them back, binds the views and sends a Volley request through `loadRecord`.
 * That request reports back to this activity. A successful response goes through `showRecord`,
 * which stores the record and has `populateRecord` rebuild every row of the content layout. A
 * failed one goes to `onErrorResponse`, which shows the error message in the loading layout and in
 * a toast. A pull-to-refresh calls `loadRecord` again with the same ids. The intro view opens the
 * record's project URL only after a record has arrived.
 */
package com.norbetro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.YKBRecord;
import com.norbetro.android.request.YKBRecordRequest;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.util.SpanUtils;

/**
 * @Description 投资记录详情页面
 */
public class YKBRecordDetailActivity extends SwipeBackActivity implements Response.ErrorListener, Response.Listener<YKBRecord>, PullRefreshHelper.OnRefreshListener {

    public static final String TAG = YKBRecordDetailActivity.class.getSimpleName();
    /**
     * The most recent request built by `loadRecord`; each refresh replaces it.
     */
    private Request request;
    private YKLoadingLayout loadingLayout;
    private ViewGroup recordLayout;
    private ScrollView scrollView;
    private View descView;
    private TextView titleView;
    /**
     * Both ids are read from the starting intent and stay null if the intent lacks those extras;
     * refresh reuses them unchanged.
     */
    private String uniqueId;
    /**
     * Stays null until the first non-null response, so the intro click handler checks it before
     * using the project URL.
     */
    private YKBRecord record;
    private String secondaryId;
    /**
     * Container that `populateRecord` clears and refills on every response.
     */
    private LinearLayout contentLayout;

    @Override
    public void onResponse(YKBRecord response) {
        showRecord(response);

    }

    /**
     * The int ids are turned into strings with `+ ""` because `onCreate` reads them back with
     * `getStringExtra`. `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity context, such as the
     * application, start this screen.
     */
    public static void start(Context context, int id, int investId) {
        Intent starter = new Intent(context, YKBRecordDetailActivity.class);
        starter.putExtra(ParamName.UNIQUEID.toString(), id + "");
        starter.putExtra(ApiConfig.KEY_INVEST_ID, investId + "");
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ykb_record_detail);
        loadingLayout = (YKLoadingLayout) findViewById(R.id.loading_container);
        loadingLayout.initViews();
        descView = findViewById(R.id.ykb_desc);
        recordLayout = (ViewGroup) findViewById(R.id.ykb_record_activity);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        titleView = (TextView) findViewById(R.id.ykb_title);
        // When the intent is missing, both ids stay null and `loadRecord` is still called with
        // them.
        if (getIntent() != null) {
            uniqueId = getIntent().getStringExtra(ParamName.UNIQUEID.toString());
            secondaryId = getIntent().getStringExtra(ApiConfig.KEY_INVEST_ID);
        }
        contentLayout = (LinearLayout) findViewById(R.id.ykb_record_content);
        loadRecord(uniqueId, secondaryId);
        getYKActionBar().setTitle("投资详情");
        getYKActionBar().setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                finish();
            }
        });
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any record has loaded does nothing.
                if (null != record) {
                    DefaultWebActivity.start(YKBRecordDetailActivity.this, record.getProject_url(), YKApp.getInstance().getString(R.string.jihuajieshao));
                }
            }
        });
        // The activity is passed in as a `PullRefreshHelper.OnRefreshListener`, which is how
        // `onRefreshStarted` gets reached.
        attachToActionBar(scrollView, this);
    }

    /**
     * 加载投资记录详情
     */
    void loadRecord(String uniqueId, String secondaryId) {

        // The activity serves as both the success and the error listener. The request is tagged
        // with TAG in the app queue, so requests can be cancelled by that tag.
        request = new YKBRecordRequest(uniqueId, secondaryId, this, this);
        YKApp.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideActionBar();
        // The same message is built twice: once for the error state of the loading layout and once
        // for the toast.
        loadingLayout.showError(ErrorMessages.getErrorMessage(error, this));
        Toast.makeText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_SHORT).show();
    }

    public void showRecord(YKBRecord record) {
        // The action bar is hidden whether or not the response holds a record. A null record
        // leaves the loading layout showing.
        hideActionBar();
        if (record != null) {
            this.record = record;
            populateRecord();
            loadingLayout.hide();
        }

    }

    private void populateRecord() {

        if (null != record) {
            // Clearing first keeps a refresh from adding a second copy of every row.
            contentLayout.removeAllViews();
            titleView.setText((record.getTitle()));
            String date = record.getLimit_date();
            if (!TextUtils.isEmpty(date)) {
                // The period string is split on "-": the first part is the start and the second
                // part is the end. For example, "X-Y" gives the row "X起息" followed by the row
                // "Y结束".
                contentLayout.addView(createTopItem("本期计划", date.split("-")[0] + "起息"));
                contentLayout.addView(createTopItemSecondary("", date.split("-")[1] + "结束"));
            }
            // The rate is formatted by the floor grouped formatter and gets a "%" appended; the
            // whole string is coloured `invest_red`.
            String rate = NumberUtils.formatGroupedFloor(record.getAunualInterestRate()) + "%";
            if (!TextUtils.isEmpty(rate)) {
                SpannableString styledSpan = new SpannableString(rate);
                styledSpan.setSpan(new ForegroundColorSpan(YKApp.getInstance().getResources().getColor(R.color.invest_red)), 0, rate.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentLayout.addView(createItemView(new SpannableString("预期年化收益率"), styledSpan));
            }
            String amount = NumberUtils.formatGroupedFloor(record.getAmount());
            if (!TextUtils.isEmpty(amount)) {
                SpannableString styledSpan = new SpannableString(amount);
                styledSpan.setSpan(new ForegroundColorSpan(YKApp.getInstance().getResources().getColor(R.color.light_black)), 0, amount.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentLayout.addView(createItemView(new SpannableString("本期额度"), styledSpan));
            }
            //分割线
            View divider1 = new View(this);
            // A spacer whose height comes from `item_divider`; it sets no background colour.
            divider1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, YKApp.getInstance().getResources()
                    .getDimensionPixelOffset(R.dimen.item_divider)));
            contentLayout.addView(divider1);

            TextView typeItem = new TextView(this);
            // `TableRow.LayoutParams` extends `LinearLayout.LayoutParams`, so it works inside this
            // `LinearLayout` and makes the header row as tall as the action bar.
            TableRow.LayoutParams layoutParamsView = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    YKApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.actionbar_height));

            typeItem.setLayoutParams(layoutParamsView);
            typeItem.setText("您的投资记录");
            typeItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.item_divider_text_size));
            typeItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            typeItem.setBackgroundColor(getResources().getColor(R.color.white));
            typeItem.setPadding(getResources().getDimensionPixelOffset(R.dimen.item_title_padding), 0, 0, 0);
            contentLayout.addView(typeItem);

            View divider2 = new View(this);
            // A 1-pixel line in the `list_divider` colour that separates the header from the
            // record rows.
            divider2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            divider2.setBackgroundColor(getResources().getColor(R.color.list_divider));
            contentLayout.addView(divider2);

            String title = record.getTitle();
            if (!TextUtils.isEmpty(title)) {
                SpannableString styledSpan = new SpannableString(title);
                styledSpan.setSpan(new ForegroundColorSpan(YKApp.getInstance().getResources().getColor(R.color.light_black)), 0, title.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentLayout.addView(createItemView(new SpannableString("加入计划"), styledSpan));
            }

            String investAmount = SpanUtils.formatGroupedTwoDecimals(record.getInvestAmount());
            if (!TextUtils.isEmpty(investAmount)) {
                // Only the number is coloured and the trailing "元" keeps the default colour. For
                // "1,000.00", the span covers characters 0 to 8 of "1,000.00元".
                SpannableString styledSpan = new SpannableString(investAmount + "元");
                styledSpan.setSpan(new ForegroundColorSpan(YKApp.getInstance().getResources().getColor(R.color.light_black)), 0,
                        investAmount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentLayout.addView(createItemView(new SpannableString("投资金额"), styledSpan));
            }
            // An expected revenue of -1.0 means the row is skipped; any other value is rounded
            // half-up, followed by "元", and shown in red.
            if (record.getExpectedRevenue() != -1.0) {
                String exexctdeRevenue;
                exexctdeRevenue = NumberUtils.formatGroupedHalfUp(record.getExpectedRevenue()) + "元";
                if (!TextUtils.isEmpty(exexctdeRevenue)) {
                    SpannableString styledSpan = new SpannableString(exexctdeRevenue);
                    styledSpan.setSpan(new ForegroundColorSpan(YKApp.getInstance().getResources().getColor(R.color.invest_red)), 0, exexctdeRevenue.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentLayout.addView(createItemView(new SpannableString("预期收益"), styledSpan));
                }
            }
            // A project count of -1 likewise skips the row; otherwise the count is followed by
            // "个".
            if (record.getTotalPro() != -1) {
                String projectCount = record.getTotalPro() + "个";
                if (!TextUtils.isEmpty(projectCount)) {
                    SpannableString styledSpan = new SpannableString(projectCount);
                    styledSpan.setSpan(new ForegroundColorSpan(YKApp.getInstance().getResources().getColor(R.color.light_black)), 0, projectCount.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentLayout.addView(createItemView(new SpannableString("分散到项目"), styledSpan));
                }
            }
            String repayDate = record.getRepaymentDate();
            if (!TextUtils.isEmpty(repayDate)) {
                SpannableString styledSpan = new SpannableString(repayDate);
                styledSpan.setSpan(new ForegroundColorSpan(YKApp.getInstance().getResources().getColor(R.color.light_black)), 0, repayDate.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentLayout.addView(createItemView(new SpannableString("回款日期"), styledSpan));
            }


        }
    }

    private View createItemView(SpannableString desc, SpannableString value) {
        // The view is inflated against `recordLayout` with attachToRoot set to false. Layout
        // params are generated for that parent, but the row is not attached; the caller adds it to
        // `contentLayout`.
        View record = LayoutInflater.from(this).inflate(R.layout.ykb_record_detail_item, recordLayout, false);
        TextView descView = (TextView) record.findViewById(R.id.ykb_record_item_desc);
        TextView valueView = (TextView) record.findViewById(R.id.ykb_record_item_value);
        descView.setText(desc);
        valueView.setText(value);
        return record;

    }

    private View createTopItem(String desc, String value) {
        // The same pattern as `createItemView`, but with the first header layout; it is used for
        // the start of the period.
        View record = LayoutInflater.from(this).inflate(R.layout.ykb_record_detail_topitem1, recordLayout, false);
        TextView descView = (TextView) record.findViewById(R.id.ykb_record_item_desc);
        TextView valueView = (TextView) record.findViewById(R.id.ykb_record_item_value);
        descView.setText(desc);
        valueView.setText(value);
        return record;

    }

    private View createTopItemSecondary(String desc, String value) {
        // The second header layout, used for the end-of-period row, which `populateRecord` gives
        // an empty label.
        View record = LayoutInflater.from(this).inflate(R.layout.ykb_record_detail_topitem2, recordLayout, false);
        TextView descView = (TextView) record.findViewById(R.id.ykb_record_item_desc);
        TextView valueView = (TextView) record.findViewById(R.id.ykb_record_item_value);
        descView.setText(desc);
        valueView.setText(value);
        return record;

    }

    @Override
    public void onRefreshStarted(View view) {
        // The request is re-sent with the ids read in `onCreate`. A success then rebuilds all
        // rows, because `populateRecord` clears the container first.
        loadRecord(uniqueId, secondaryId);
    }
}
