/*
 * Hosts a custom YKActionBar and routes every fragment and dialog operation through one message
 * handler instead of running it at the call site. The public add, replace, remove, detach and
 * dialog methods pack the fragment, a container id and a tag into a Message in
 * sendFragmentMessage. The inner ActivityHandler later passes that Message back to
 * handleFragmentMessage, which performs the transaction. The handler is flushed in onPostResume,
 * paused in onPause and stripped of pending messages in onDestroy.
 */
package com.norbetro.android.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.support.actionbar.ActionBarHelper;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.display.MessageQueueHandler;
import com.norbetro.android.ui.widget.YKActionBar;

/**
 * Activity基类
 *
 * 支持 : 自定义actionbar
 *
 * 包含用于处理Fragment消息的MessageQueueHandler
 *
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * Values for Message.what; handleFragmentMessage switches on them to choose the transaction or
     * dialog call.
     */
    static final int MSG_ADD_TO_CONTAINER = 1;
    static final int MSG_REPLACE_IN_CONTAINER = 2;
    static final int MSG_ADD = 3;
    static final int MSG_REMOVE = 4;
    static final int MSG_DETACH = 5;
    static final int MSG_SHOW_DIALOG = 8;
    static final int MSG_DISMISS_DIALOG = 9;

    /**
     * Bundle keys written by sendFragmentMessage and read back by handleFragmentMessage, so both
     * sides must use these same constants.
     */
    static final String KEY_CONTAINER_VIEW_ID = "containerViewId";
    static final String KEY_OP_TAG = "op_tag";

    /**
     * Created with the activity; as an inner class its dispatch calls back into this activity's
     * handleFragmentMessage.
     */
    private ActivityHandler messageHandler = new ActivityHandler();

    private YKActionBar actionBar;
    private ActionBarHelper actionBarHelper;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YKApp.addActivity(this);

        // ActionBar 覆盖在内容之上，且不使用全屏
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Both window calls come before initActionBar and before any content view is set, since
        // requestWindowFeature must run before content is added to the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        initActionBar();
        // Assigned only here, and handleFragmentMessage uses it, so no fragment message may be
        // dispatched before onCreate reaches this line.
        this.fragmentManager = getSupportFragmentManager();
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        // Inflated with a null root, so the layout's own params are dropped and lp below supplies
        // MATCH_PARENT in both directions.
        actionBar = (YKActionBar)LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        // Home, up, title and logo are all turned off and only the custom view is shown, so the
        // bar displays nothing but the YKActionBar.
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ab.setCustomView(actionBar, lp);
        actionBar.init(this);

        // 初始化ActionBarHelper
        actionBarHelper = new ActionBarHelper(this, actionBar.getContentLayout());
    }

    public YKActionBar getYKActionBar() {
        return actionBar;
    }

    /**
     * Both shorter overloads pass a null item-click listener; this one also passes -1, the value
     * meaning no background color.
     */
    public void attachToActionBar(View view, ActionBarHelper.OnRefreshListener refreshListener) {
        if (actionBarHelper != null) {
            attachToActionBar(view, null, refreshListener, -1);
        }
    }

    public void attachToActionBar(View view, ActionBarHelper.OnRefreshListener refreshListener, int layoutBgColor) {
        if (actionBarHelper != null) {
            attachToActionBar(view, null, refreshListener, layoutBgColor);
        }
    }

    /**
     * layoutBgColor is a color resource id, resolved through getResources().getColor; -1 skips
     * that step. Once onDestroy has nulled actionBarHelper, the whole call does nothing.
     */
    public void attachToActionBar(View view, ActionBarHelper.OnActionItemClickListener actionBarOnItemClickListener, ActionBarHelper.OnRefreshListener refreshListener, int layoutBgColor) {
        if (actionBarHelper != null) {
            actionBarHelper.attach(view, actionBarOnItemClickListener, refreshListener, layoutBgColor);

            if (layoutBgColor != -1) {
                actionBar.setContentBackgroundColor(getResources().getColor(layoutBgColor));
            }
        }
    }

    public void showActionBar() {
        if (actionBarHelper != null) {
            actionBarHelper.show(true);
        }
    }

    public void hideActionBar() {
        if (actionBarHelper != null) {
            actionBarHelper.hide();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // flush runs after super.onPostResume(), so anything it dispatches reaches
        // handleFragmentMessage only after the activity and its fragments have resumed.
        MobclickAgent.onResume(this);
        messageHandler.flush();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // 中断消息处理
        messageHandler.pause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message still posted to this Handler, before
        // clear() is called.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.clear();

        // 清空AB中绑定的view
        attachToActionBar(null, null);
        actionBarHelper = null;
        YKApp.removeActivity(this);

    }

    /**
     * Goes through addFragmentToContainer with container id 0, so the same tag fallback applies
     * and add(0, fragment, tag) places the fragment in no view.
     */
    public void addFragment(Fragment fragment, String tag){
        addFragmentToContainer(0, fragment, tag);
    }

    public void addFragmentToContainer(int layoutId, Fragment targetFragment) {
        addFragmentToContainer(layoutId, targetFragment, null);
    }

    /**
     * A null fragment is ignored. A null or empty tag falls back to the simple class name: with
     * tag "" a subclass named DetailFragment is added under "DetailFragment".
     */
    public void addFragmentToContainer(int layoutId, Fragment targetFragment, String tag) {
        if (targetFragment != null) {
            sendFragmentMessage(MSG_ADD_TO_CONTAINER, layoutId, targetFragment, (TextUtils.isEmpty(tag)) ? targetFragment.getClass().getSimpleName() : tag);
        }
    }

    /**
     * The class-name tag is sent; MSG_ADD adds the fragment under it, while the MSG_REMOVE and
     * MSG_DETACH branches pass only the fragment on.
     */
    public void addFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            sendFragmentMessage(MSG_ADD, 0, targetFragment, targetFragment.getClass().getSimpleName());
        }
    }

    public void removeFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            sendFragmentMessage(MSG_REMOVE, 0, targetFragment, targetFragment.getClass().getSimpleName());
        }
    }

    public void detachFragment(Fragment targetFragment) {
        if (targetFragment != null) {
            sendFragmentMessage(MSG_DETACH, 0, targetFragment, targetFragment.getClass().getSimpleName());
        }
    }

    /**
     * The tag is passed through unchanged, with no class-name fallback, and reaches
     * DialogHelper.showDialog.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        if (dialog != null) {
            sendFragmentMessage(MSG_SHOW_DIALOG, 0, dialog, tag);
        }
    }

    /**
     * The tag is sent but the dismiss branch never reads it; the given instance is what gets
     * dismissed.
     */
    public void dismissDialog(DialogFragment dialog, String tag) {
        if (dialog != null) {
            sendFragmentMessage(MSG_DISMISS_DIALOG, 0, dialog, tag);
        }
    }

    public void replaceFragmentInContainer(int layoutId, Fragment targetFragment) {
        replaceFragmentInContainer(layoutId, targetFragment, null);
    }

    public void replaceFragmentInContainer(int layoutId, Fragment targetFragment, String tag) {
        if (targetFragment != null) {
            sendFragmentMessage(MSG_REPLACE_IN_CONTAINER, layoutId, targetFragment, (TextUtils.isEmpty(tag)) ? targetFragment.getClass().getSimpleName() : tag);
        }
    }

    /**
     * Locks on this activity. obj must be a Fragment, and a DialogFragment for the two dialog
     * types, because handleFragmentMessage casts it.
     */
    public synchronized void sendFragmentMessage(int msgType, int layoutId, Object fragment, String tag) {
        Message msg = messageHandler.obtainMessage(msgType);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CONTAINER_VIEW_ID, layoutId);
        bundle.putString(KEY_OP_TAG, tag);

        msg.obj = fragment;
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }


    /**
     * Drops a message that has no data or no fragment. The transaction branches use commit(), so
     * they must run before the activity saves its state; the dismiss branch uses
     * dismissAllowingStateLoss instead.
     */
    public void handleFragmentMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }

        String tag = bundle.getString(KEY_OP_TAG);
        Fragment targetFragment = (Fragment)msg.obj;
        if (targetFragment == null)
            return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (msg.what) {
            case MSG_ADD_TO_CONTAINER:
                transaction.add(bundle.getInt(KEY_CONTAINER_VIEW_ID), targetFragment, tag);
                transaction.commit();
                break;

            case MSG_REPLACE_IN_CONTAINER:
                transaction.replace(bundle.getInt(KEY_CONTAINER_VIEW_ID), targetFragment, tag);
                transaction.commit();
                break;

            case MSG_ADD:
                transaction.add(targetFragment, tag);
                transaction.commit();
                break;

            case MSG_REMOVE:
                transaction.remove(targetFragment);
                transaction.commit();
                break;

            case MSG_DETACH:
                transaction.detach(targetFragment);
                transaction.commit();
                break;

            case MSG_SHOW_DIALOG:
                DialogHelper.showDialog(this, (DialogFragment)targetFragment, tag);
                break;

            case MSG_DISMISS_DIALOG:
                ((DialogFragment)targetFragment).dismissAllowingStateLoss();
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(BaseActivity.class.getSimpleName(), "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(BaseActivity.class.getSimpleName(), "onRestoreInstanceState");
    }

    /**
     * shouldQueue returns true for every message, whatever its what value.
     */
    class ActivityHandler extends MessageQueueHandler {

        @Override
        protected boolean shouldQueue(Message msg) {
            return true;
        }

        @Override
        protected void dispatch(Message msg) {
            handleFragmentMessage(msg);
        }
    }

}
