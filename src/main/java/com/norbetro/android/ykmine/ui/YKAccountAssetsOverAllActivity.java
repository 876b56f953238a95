/*
 * Shows a read-only summary of the account's assets. onCreate inflates the layout and binds five
 * text views, then reads a serialized YKMineDataModel from the launching intent and writes its
 * amounts into those views. The caller must put the model under USER_DATA_MODEL_KEY. Each amount
 * goes through Double.valueOf, so a missing extra or amount text that is not a number throws
 * during onCreate.
 */
package com.norbetro.android.ykmine.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykmine.model.YKMineDataModel;

/**
 * 资产总览
 */

public class YKAccountAssetsOverAllActivity extends YKBaseSwipBackActivity{
    /**
     * Intent extra key under which the launching screen must pass the Serializable YKMineDataModel
     * that showData reads.
     */
    public static final String USER_DATA_MODEL_KEY = "user_data_model";
    private TextView totalAssetTv;
    private TextView balanceTv;
    private TextView frozenTv;
    private TextView collectCapitalTv;
    private TextView collectInterestTv;
    private YKMineDataModel dataModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_assets);
        initViews();
        // showData writes into the fields that initViews fills, so it has to run after initViews.
        showData();
    }

    private void showData() {
        dataModel = (YKMineDataModel)getIntent().getSerializableExtra(USER_DATA_MODEL_KEY);
        // The total is shown as a bare formatted number, while the four amounts below get the 元
        // suffix through String.format("%s元", ...).
        totalAssetTv.setText(AmountFormat.formatAmount(Double.valueOf(dataModel.totalAmount).doubleValue()));
        balanceTv.setText(String.format("%s元",AmountFormat.formatAmount(Double.valueOf(dataModel.availableAmount).doubleValue())));
        frozenTv.setText(String.format("%s元",AmountFormat.formatAmount(Double.valueOf(dataModel.frozenBiddingCash).doubleValue())));
        collectCapitalTv.setText(String.format("%s元",AmountFormat.formatAmount(Double.valueOf(dataModel.sumPrincipal).doubleValue())));
        collectInterestTv.setText(String.format("%s元",AmountFormat.formatAmount(Double.valueOf(dataModel.sumInterest).doubleValue())));
    }

    private void initViews() {
        setTitleText("账户总览");
        totalAssetTv = (TextView)findViewById(R.id.account_assets_overall_total_asset_tv);
        frozenTv = (TextView)findViewById(R.id.account_assets_overall_frozen_tv);
        balanceTv = (TextView)findViewById(R.id.account_assets_overall_balance_tv);
        collectCapitalTv = (TextView)findViewById(R.id.account_assets_overall_collect_capital_tv);
        collectInterestTv = (TextView)findViewById(R.id.account_assets_overall_collect_benift_tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
