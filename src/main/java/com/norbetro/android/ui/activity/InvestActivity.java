/*
 * Opens the investment screen for a project. start packs the project, available cash, rookie flag
 * and red bag type into an intent, and onCreate unpacks them with zero defaults. The project's
 * isNormal result picks the fragment: a normal project gets a fragment given all four values, and
 * any other project gets one given only the project and cash.
 */
package com.norbetro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Project;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.InvestFragment;
import com.norbetro.android.ui.fragment.InvestNowFragment;

public class InvestActivity extends SwipeBackActivity {

    private Project project;
    private double cash;
    private int isRookie;
    private int redBagType;

    /**
     * The extra keys written here must match the keys onCreate reads back; the project travels as
     * a parcelable.
     */
    public static void start(Activity activity, double cash,int isRookie,int redBagType, Project project) {
        Intent intent = new Intent(activity, InvestActivity.class);
        intent.putExtra(ParamName.PROJECT.toString(), project);
        intent.putExtra(ParamName.CASH.toString(), cash);
        intent.putExtra(ParamName.ISROOKIE.toString(),isRookie);
        intent.putExtra(ParamName.REDBAGTYPE.toString(),redBagType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity);
        project = getIntent().getParcelableExtra(ParamName.PROJECT.toString());
        cash = getIntent().getDoubleExtra(ParamName.CASH.toString(), 0);
        isRookie = getIntent().getIntExtra(ParamName.ISROOKIE.toString(),0);
        redBagType = getIntent().getIntExtra(ParamName.REDBAGTYPE.toString(),0);
        // project comes from getParcelableExtra with no null check, so the launcher must supply
        // the project extra, as start does.
        if (project.isNormal()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.invest_activity, InvestFragment.newInstance(project, cash,isRookie,redBagType)).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.invest_activity, InvestNowFragment.newInstance(project, cash)).commit();
        }
    }
}
