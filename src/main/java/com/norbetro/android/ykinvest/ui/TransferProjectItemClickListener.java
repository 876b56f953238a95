package com.norbetro.android.ykinvest.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.android.ykinvest.model.YKTransferProject;
import com.norbetro.android.ykprojectdetail.ui.YKDebtSwapProDetailActivity;

/**
 * 点击转让项目，打开债转项目详情
 */
class TransferProjectItemClickListener implements AdapterView.OnItemClickListener {

    private final YKInvestFragment fragment;

    TransferProjectItemClickListener(YKInvestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof YKTransferProject) {
            Intent intent = new Intent(fragment.getActivity(), YKDebtSwapProDetailActivity.class);
            intent.putExtra(YKDebtSwapProDetailActivity.INVEST_PROJECT_KEY, (YKTransferProject) item);
            fragment.startActivity(intent);
        }
    }
}
