package com.norbetro.android.ykinvest.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.android.ykinvest.model.YKInvestProject;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;

/**
 * 点击优选项目，打开直投项目详情
 */
class OptimizedProjectItemClickListener implements AdapterView.OnItemClickListener {

    private final YKInvestFragment fragment;

    OptimizedProjectItemClickListener(YKInvestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表尾"查看更多"不是项目
        Object item = parent.getItemAtPosition(position);
        if (item instanceof YKInvestProject) {
            Intent intent = new Intent(fragment.getActivity(), YKDirectInvestProDetailActivity.class);
            intent.putExtra(YKDirectInvestProDetailActivity.EXTRA_INVEST_PROJECT, (YKInvestProject) item);
            fragment.startActivity(intent);
        }
    }
}
