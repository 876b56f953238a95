/*
 * Reuses MainActivity's setup through super.onCreate, then sets its own layout and fills
 * R.id.notice_activity with a NoticeFragment.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.ui.fragment.NoticeFragment;

/**
 * 公告与消息：侧滑菜单主界面，内容为NoticeFragment（它的菜单按钮与翻页都要求宿主是MainActivity）
 */
public class NoticeActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so this layout replaces any content view that
        // MainActivity's onCreate set.
        setContentView(R.layout.notice_activity);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.notice_activity, new NoticeFragment())
                .commit();
    }
}
