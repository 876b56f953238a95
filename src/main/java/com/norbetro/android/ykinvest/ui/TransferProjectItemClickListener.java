package com.norbetro.android.ykinvest.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.android.ykinvest.model.YKTransferProject;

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
            Intent intent = new Intent();
            // INTERIM(invest): class name until the detail screen compiles
            intent.setClassName(fragment.getActivity(), "com.norbetro.android.ykprojectdetail.ui.YKDebtSwapProDetailActivity");
            intent.putExtra("invest_project", (YKTransferProject) item);
            fragment.startActivity(intent);
        }
    }
}
