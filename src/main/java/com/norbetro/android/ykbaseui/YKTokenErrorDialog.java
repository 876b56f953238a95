/*
 * Dialog-styled screen for a token error that shows the "content" extra and a confirm text.
 * Confirming works only when the launching intent's action is TOKEN_ERROR_ACTION. It then logs the
 * user out, pops the activity stack back to MainActivity, posts events for tab 0 and login state
 * 1, and finishes. Default touch and back handling are cut off, so the screen closes only through
 * that confirm.
 */
package com.norbetro.android.ykbaseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.event.MainTabEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykmain.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class YKTokenErrorDialog extends Activity {
    
    private static final String TAG = YKTokenErrorDialog.class.getSimpleName();
    
    /**
     * Launchers must set this as the intent action; with any other action the confirm click does
     * nothing.
     */
    public static final String TOKEN_ERROR_ACTION_NAME = "TOKEN_ERROR_ACTION";
    
    private TextView messageText;
    
    private TextView tokenErrorText;
    
    private ProgressBar progressBar;
    
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onConfirmClick(v);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yk_token_error_dialog);
        initViews();
        bindListeners();
        fillMessage();
    }
    
    private void fillMessage() {
        String message = "";
        Intent intent = getIntent();
        if (intent.hasExtra("content")) {
            // Without the extra the message stays empty.
            message = getIntent().getStringExtra("content");
        }
        messageText.setText(message);
    }
    
    private void bindListeners() {
        tokenErrorText.setOnClickListener(confirmListener);
    }
    
    private void initViews() {
        messageText = (TextView) findViewById(R.id.tv_yk_token_error_message);
        tokenErrorText = (TextView) findViewById(R.id.tv_yk_token_error);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        // The progress bar in the layout is always hidden here.
        progressBar.setVisibility(View.GONE);
    }
    
    final void onConfirmClick(View v) {
        if (TOKEN_ERROR_ACTION_NAME.equals(getIntent().getAction())) {
            AccountManager.getInstance().logout();
            AppManager.getInstance().popTo(MainActivity.class);
            EventBus.getDefault().post(new MainTabEvent(0));
            EventBus.getDefault().post(new LoginStateEvent(1));
            finish();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skips Activity's default handling, which can finish a dialog-styled activity on an
        // outside touch.
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are not passed to super, so the default back handling that would close
            // this screen is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    };
    
}
