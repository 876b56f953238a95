package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.NoticeFragment;

/**
 * 公告与消息：内容全部由NoticeFragment提供
 */
public class NoticeActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice_activity);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.notice_activity, new NoticeFragment())
                .commit();
    }
}
