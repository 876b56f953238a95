/*
 * Hosts ProjectFragment2 for one project. The fragment is built from four int extras that
 * startProject writes and onCreate reads back under the same ParamName keys. When a new intent
 * reaches a running instance, only the project id is pushed to the existing fragment; type, rookie
 * flag and red-bag type are not re-read.
 */
package com.norbetro.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.ProjectFragment2;
import com.norbetro.android.util.LogUtils;

public class ProjectActivity extends SwipeBackActivity {

    private ProjectFragment2 projectFragment;

    /**
     * 打开项目详情页
     */
    public static void startProject(Context context,
                                    int projectId,
                                    int type,
                                    int isSupportRookie,
                                    int redBagType) {

        // Non-Activity contexts are silently ignored, because no FLAG_ACTIVITY_NEW_TASK is added
        // to start from them.
        if (context instanceof Activity) {
            LogUtils.debug("devlog", "ProjectActivity start");
            Intent i = new Intent(context, ProjectActivity.class);
            i.putExtra(ParamName.UNIQUEID.toString(), projectId);
            i.putExtra(ParamName.TYPE.toString(), type);
            i.putExtra(ParamName.ISROOKIE.toString(), isSupportRookie);
            i.putExtra(ParamName.REDBAGTYPE.toString(), redBagType);
            context.startActivity(i);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Defaults when an extra is absent: id 0, type -1, red-bag type 1, rookie flag 0.
        int projectId = getIntent().getIntExtra(ParamName.UNIQUEID.toString(), 0);
        int type = getIntent().getIntExtra(ParamName.TYPE.toString(), -1);
        int redBagType = getIntent().getIntExtra(ParamName.REDBAGTYPE.toString(), 1);
        int isSupportRookie = getIntent().getIntExtra(ParamName.ISROOKIE.toString(), 0);
        setContentView(R.layout.project_activity);
        projectFragment = ProjectFragment2.newInstance(projectId, type, isSupportRookie,redBagType);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.project_activity, projectFragment)
                .commit();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int projectId = intent.getIntExtra(ParamName.UNIQUEID.toString(), 0);
        // Android delivers onNewIntent only to an existing instance, so projectFragment has
        // already been created in onCreate; a missing id extra sets the id to 0.
        projectFragment.setProjectId(projectId);
    }
}
