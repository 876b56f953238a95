package com.norbetro.android.ykmain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.event.FragmentSelectedEvent;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.event.MainTabEvent;
import com.norbetro.android.event.TabActionEvent;
import com.norbetro.android.event.TabSwitchEvent;
import com.norbetro.android.event.UnreadMessageEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykannouncement.model.YKAnnounceListBuilder;
import com.norbetro.android.ykannouncement.model.YKAnnounceListParser;
import com.norbetro.android.ykannouncement.model.YKAnnouncement;
import com.norbetro.android.ykannouncement.ui.YKAnnounecmentActivity;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaseui.YKBaseActivity;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykhome.ui.YKHomeFragment;
import com.norbetro.android.ykinvest.ui.YKInvestFragment;
import com.norbetro.android.ykmainpop.YKPopActivity;
import com.norbetro.android.ykmainpop.model.YKBulletin;
import com.norbetro.android.ykmainpop.model.YKEmergenBulletinBuilder;
import com.norbetro.android.ykmainpop.model.YKEmergenBulletinParser;
import com.norbetro.android.ykmine.ui.YKMineFragment;
import com.norbetro.android.ykupdate.YKCheckAppUpdateBuilder;
import com.norbetro.android.ykupdate.YKCheckAppUpdateParser;
import com.norbetro.android.ykupdate.YKUpdate;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页：首页、理财、我的三个tab（后台切回前台时由YKBaseActivity弹出手势锁）
 */
public class MainActivity extends YKBaseActivity implements View.OnClickListener {

    private static final String[] TAGS = {"home", "invest", "mine"};

    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabViews;
    private int currentTab = -1;
    private int unreadCount;
    private YKLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_main_activity);
        // 刚验证过手势密码时不再弹出手势锁
        if (!getIntent().getBooleanExtra("need_gesture", true)) {
            YKApp.getInstance().setActive(true);
        }
        tabViews = new TextView[]{(TextView) findViewById(R.id.title_one), (TextView) findViewById(R.id.title_two),
                (TextView) findViewById(R.id.left_title)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        fragments[0] = getSupportFragmentManager().findFragmentByTag(TAGS[0]);
        if (fragments[0] == null) {
            fragments[0] = YKHomeFragment.newInstance("", "");
            fragments[1] = YKInvestFragment.newInstance("", "");
            fragments[2] = YKMineFragment.newInstance("", "");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                transaction.add(R.id.main_view, fragments[i], TAGS[i]).hide(fragments[i]);
            }
            transaction.commitNow();
        } else {
            fragments[1] = getSupportFragmentManager().findFragmentByTag(TAGS[1]);
            fragments[2] = getSupportFragmentManager().findFragmentByTag(TAGS[2]);
        }
        selectTab(0);
        checkUpdateAndBulletin();
    }

    /**
     * 启动时检查新版本和紧急公告，有则打开弹层（升级优先，YKPopActivity在升级弹层显示时不再换成公告）
     */
    private void checkUpdateAndBulletin() {
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onResponse(NetworkError error, NetworkRequest request) {
                if (error != null || isFinishing()) {
                    return;
                }
                byte[] data = request.getResponseData();
                String json = new String(CompressUtil.isCompressed(data) ? CompressUtil.decompress(data) : data);
                if (request.getRequestCode() == 0) {
                    YKCheckAppUpdateParser parser = new YKCheckAppUpdateParser();
                    parser.parseJsonData(json);
                    final YKUpdate update = parser.getUpdate();
                    if (!parser.isSuccess() || update.getType() == YKEnumType.UpdateType.KNot.value) {
                        return;
                    }
                    // 新版本由服务器指定的渠道（百度或友盟）下载安装
                    if (update.getChannel() == YKEnumType.UpdateChannel.KBAIDU.value) {
                        BDAutoUpdateSDK.cpUpdateCheck(MainActivity.this, new CPCheckUpdateCallback() {
                            @Override
                            public void onCheckUpdateCallback(AppUpdateInfo info) {
                                if (info != null) {
                                    update.setAppUpdateInfo(info);
                                    showPop(YKEnumType.PopFragmentType.KTypeUpdate.value, update);
                                }
                            }
                        });
                    } else {
                        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                            @Override
                            public void onUpdateReturned(int status, UpdateResponse updateResponse) {
                                if (status == 0 && updateResponse != null) {
                                    update.setUpdateResponse(updateResponse);
                                    showPop(YKEnumType.PopFragmentType.KTypeUpdate.value, update);
                                }
                            }
                        });
                        UmengUpdateAgent.update(MainActivity.this);
                    }
                } else {
                    YKEmergenBulletinParser parser = new YKEmergenBulletinParser();
                    parser.parseJsonData(json);
                    YKBulletin bulletin = parser.getBulletin();
                    // 关闭过的公告（LAST_BULLETIN_ID）不再弹出
                    if (parser.isSuccess() && bulletin.bulletinId != -1
                            && bulletin.bulletinId != SharedPreUtils.getInt(SharedPreFile.Bulletin, SharedPreKey.LAST_BULLETIN_ID)) {
                        showPop(YKEnumType.PopFragmentType.KTypeBulletin.value, bulletin);
                    }
                }
            }
        };
        YKCheckAppUpdateBuilder updateBuilder = new YKCheckAppUpdateBuilder(this);
        updateBuilder.buildPostData("android");
        YKEmergenBulletinBuilder bulletinBuilder = new YKEmergenBulletinBuilder();
        bulletinBuilder.buildPostData();
        BaseRequest[] builders = {updateBuilder, bulletinBuilder};
        for (int i = 0; i < builders.length; i++) {
            NetworkRequest request = new NetworkRequest();
            request.init(builders[i], callback);
            request.setPostData(builders[i]);
            // 请求码即builders中的位置：0 升级，1 公告
            request.setRequestCode(i);
            request.setShowLoading(false);
            NetworkManager.getInstance().addRequest(request);
        }
    }

    private void showPop(int entryType, Parcelable data) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, YKPopActivity.class);
        intent.putExtra(YKPopActivity.ENTRY_TYPE, entryType);
        intent.putExtra(YKPopActivity.POP_FRAGMENT_DATA, data);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUnreadCount();
    }

    /**
     * 登录时读取用户的消息，统计未读数（"我的消息"红点，见n()）
     */
    private void loadUnreadCount() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        YKAnnounceListBuilder builder = new YKAnnounceListBuilder();
        builder.buildPostData(YKAnnounecmentActivity.MESSAGE_TYPE_ALL, 1, 100);
        NetworkRequest request = new NetworkRequest();
        request.init(builder, new NetworkCallback() {
            @Override
            public void onResponse(NetworkError error, NetworkRequest request) {
                if (error != null || isFinishing()) {
                    return;
                }
                byte[] data = request.getResponseData();
                YKAnnounceListParser parser = new YKAnnounceListParser();
                parser.parseJsonData(new String(CompressUtil.isCompressed(data) ? CompressUtil.decompress(data) : data));
                if (parser.isSuccess()) {
                    int count = 0;
                    for (YKAnnouncement announcement : parser.getAnnouncements()) {
                        count += announcement.isread ? 0 : 1;
                    }
                    unreadCount = count;
                    EventBus.getDefault().post(new UnreadMessageEvent(count));
                }
            }
        });
        request.setPostData(builder);
        request.setShowLoading(false);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                if (i == currentTab && i == 1) {
                    // 再次点击理财tab时刷新列表
                    EventBus.getDefault().post(new TabActionEvent(0));
                } else {
                    selectTab(i);
                }
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabViews[i].setSelected(i == index);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        EventBus.getDefault().post(new FragmentSelectedEvent(index));
    }

    /**
     * 打开一个页面
     */
    public void a(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * 未读消息数
     */
    public int n() {
        return unreadCount;
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new YKLoadingDialog(this);
        }
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof TabSwitchEvent) {
            selectTab(((TabSwitchEvent) event).getIndex());
        } else if (event instanceof MainTabEvent) {
            selectTab(((MainTabEvent) event).getIndex());
        } else if (event instanceof LoginStateEvent && ((LoginStateEvent) event).getState() == 1) {
            // 退出登录后清除未读消息
            unreadCount = 0;
            EventBus.getDefault().post(new UnreadMessageEvent(0));
        } else if (event instanceof LoginStateEvent) {
            loadUnreadCount();
        }
    }
}
