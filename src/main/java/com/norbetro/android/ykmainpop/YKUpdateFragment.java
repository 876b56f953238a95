/*
 * Shows an app update pop-up inside YKPopActivity from a YKUpdate parcelable passed in the
 * arguments under EXTRA_UPDATE_DATA. initView sizes the prompt and progress panels, reads the
 * update and fills in the version and description; a simple update shows the close icon and a
 * forced one hides it. Confirming picks the channel: the Baidu SDK when the channel is KBAIDU,
 * otherwise the Umeng agent, and either installs an already downloaded file or starts a download.
 * Cancelling calls AppManager.finishAll unless the update is simple, then closes the pop. The
 * context kept from onAttach to onDetach gates both download paths.
 */
package com.norbetro.android.ykmainpop;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.DensityUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.ScreenUtil;
import com.norbetro.android.ykbaseui.widget.YKShareLoadingView;
import com.norbetro.android.ykupdate.YKUpdate;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.File;

public class YKUpdateFragment extends YKBasePopFragment {

    public static final String EXTRA_UPDATE_DATA = "update_data";
    private static final String TAG = YKUpdateFragment.class.getSimpleName();
    /**
     * Scale base for the progress view: adjustLayouts passes 100 * 10.6f = 1060 to setMaxCount.
     */
    private final int maxProgress = 100;
    @Bind(R.id.update_close_iv)
    ImageView mCloseIv;
    @Bind(R.id.fl_update_forcibly_lay)
    FrameLayout mUpdateForciblyFl;
    @Bind(R.id.npb_update_progress)
    YKShareLoadingView mProgressBar;
    @Bind(R.id.tv_update_progress_tips)
    TextView mUpdateProgressTv;
    @Bind(R.id.fl_update_taps_lay1)
    FrameLayout mUpdateLayout;
    @Bind(R.id.update_version_tv1)
    TextView mVersionTv;
    @Bind(R.id.update_content_tv1)
    TextView mContentTv;
    @Bind(R.id.update_now_btn)
    Button mUpdateBtn;
    Context context;

    /**
     * Both listeners are built once with the fragment, so every download call on a channel reuses
     * the same instance.
     */
    private UmengDownloadListener downloadListener = new UpdateDownloadListener(this);

    private com.baidu.autoupdatesdk.CPUpdateDownloadCallback baiduUpdateListener = new BaiduUpdateCallback(this);
    /**
     * Null until readArguments reads it. refreshUi and onConfirmUpdate check it; readArguments,
     * onCancelUpdate and both download methods expect it to be non-null.
     */
    private YKUpdate update;
    /**
     * Obtained in refreshUi only for the KBAIDU channel, from the application context's
     * NOTIFICATION_SERVICE.
     */
    NotificationManager notificationManager;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;

    /**
     * 升级类型，强制、不强制
     */
    int updateType;

    public YKUpdateFragment() {
        // 仅引用 AntilazyLoad，该分支不会执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept until onDetach() sets it to null; startUmengUpdate, startBaiduUpdate and closeActivity do
        // nothing while it is null.
        this.context = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yk_update_fragment;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // adjustLayouts uses the context set in onAttach, and refreshUi must follow readArguments
        // because it reads update.
        LogUtils.debug("YKPopActivity", "升级弹层打开");
        // 调整布局
        adjustLayouts();
        // 读取参数
        readArguments();
        //刷新页面
        refreshUi();
    }

    private void adjustLayouts() {

        // Both panels use the screen width minus 60dp. For example, 1080px with 180px for 60dp
        // gives width 900, a prompt height of 906 * 900 / 640 = 1274 (1274.06 truncated) and a
        // forced-panel height of 350 * 900 / 640 = 492.
        int layoutWidth = ScreenUtil.getScreenWidth() - DensityUtils.dpToPx(context, 60.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, 906 * layoutWidth / 640);
        layoutParams.gravity = Gravity.CENTER;
        mUpdateLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams forciblyParams = new FrameLayout.LayoutParams(layoutWidth, 350 * layoutWidth / 640);
        forciblyParams.gravity = Gravity.CENTER;
        mUpdateForciblyFl.setLayoutParams(forciblyParams);

        mProgressBar.setMaxCount(maxProgress * 10.6f);
        mProgressBar.setColor(2);

    }

    private void refreshUi() {

        if (update != null) {


            // Types other than simple or forced change no visibility and leave the layout's
            // defaults in place.
            int type = update.getType();
            if (type == YKEnumType.UpdateType.KSimpleUpdate.value) {
                LogUtils.debug("YKPopActivity", "普通升级");
                mUpdateLayout.setVisibility(View.VISIBLE);
                mCloseIv.setVisibility(View.VISIBLE);
                mUpdateForciblyFl.setVisibility(View.GONE);
            }else if (type == YKEnumType.UpdateType.KForciblyUpdate.value) {
                LogUtils.debug("YKPopActivity", "强制");
                mUpdateLayout.setVisibility(View.VISIBLE);
                mCloseIv.setVisibility(View.GONE);
                mUpdateForciblyFl.setVisibility(View.GONE);
            }

            String title = "V " + update.getVersionName();

            mVersionTv.setText(title);

            mContentTv.setText(update.getDescription());

            // The notification manager is fetched only for the Baidu channel; other channels leave
            // it null.
            if (update.getChannel() == YKEnumType.UpdateChannel.KBAIDU.value) {
                notificationManager = (NotificationManager) context
                        .getApplicationContext()
                        .getSystemService(
                                Context.NOTIFICATION_SERVICE);
            }

        }

    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            update = (YKUpdate) bundle.getParcelable(EXTRA_UPDATE_DATA);
        }
        // updateType is cached here for onConfirmUpdate and startUmengUpdate, while refreshUi and
        // onCancelUpdate call update.getType() again.
        updateType = update.getType();
    }

    @OnClick({R.id.update_close_iv, R.id.update_now_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_close_iv:
                LogUtils.debug("YKPopActivity", "点击了取消升级");
                onCancelUpdate();
                break;
            case R.id.update_now_btn:
                onConfirmUpdate();
                LogUtils.debug("YKPopActivity", "点击了确认升级");
                break;
            default:
                break;
        }

    }

    private void onCancelUpdate() {
        // Every type other than simple runs finishAll on AppManager before the pop is closed.
        if (update.getType() != YKEnumType.UpdateType.KSimpleUpdate.value) {
            AppManager.getInstance().finishAll();
        }
        // Runs after any finishAll call. Inside closeActivity, a host that is not YKPopActivity
        // only causes a log entry.
        closeActivity();
    }

    private void onConfirmUpdate() {

        if (update != null) {

            // For a forced update, the prompt is swapped for the progress panel before the
            // download starts. A simple update keeps the prompt, and startUmengUpdate closes the
            // pop instead.
            if (updateType == YKEnumType.UpdateType.KForciblyUpdate.value) {
                mUpdateLayout.setVisibility(View.GONE);
                mUpdateForciblyFl.setVisibility(View.VISIBLE);
            }

            int channel = update.getChannel();

            // Any channel other than KBAIDU, including KUMENG and unknown values, ends in
            // startUmengUpdate.
            if (channel == YKEnumType.UpdateChannel.KBAIDU.value) {
                LogUtils.debug("YKPopActivity", "使用百度更新");
                startBaiduUpdate();
            } else if (channel == YKEnumType.UpdateChannel.KUMENG.value) {
                LogUtils.debug("YKPopActivity", "使用友盟更新");
                startUmengUpdate();
            }else {
                //默认友盟更新
                startUmengUpdate();
            }
        }
    }

    private void startUmengUpdate() {

        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // The listener is registered before downloadedFile or startDownload, so the agent
            // already has it when a download begins.
            UmengUpdateAgent.setDownloadListener(downloadListener);
            File file = UmengUpdateAgent.downloadedFile(applicationContext, update.getUpdateResponse());
            // An already downloaded file is installed at once and every activity in AppManager
            // is finished. Otherwise the download starts, and only a simple update closes the pop;
            // a forced one stays open.
            if (file != null) {
                UmengUpdateAgent.startInstall(applicationContext, file);
                AppManager.getInstance().finishAll();
            } else {
                UmengUpdateAgent.startDownload(applicationContext, update.getUpdateResponse());
                if (updateType == YKEnumType.UpdateType.KSimpleUpdate.value) {
                    closeActivity();
                }
            }
        }

    }

    private void startBaiduUpdate() {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // An APK that exists at the update info's path goes straight to cpUpdateInstall with
            // YKApp's application context. Otherwise cpUpdateDownload starts a download that
            // reports to baiduUpdateListener. Unlike the Umeng path, this path never closes the
            // pop or calls finishAll.
            String apkFilePaht = update.getAppUpdateInfo().getAppPath();
            File file = new File(apkFilePaht);
            boolean fileExist = file.exists();
            if (fileExist) {
                com.baidu.autoupdatesdk.BDAutoUpdateSDK.cpUpdateInstall(YKApp.getInstance().getApplicationContext(),apkFilePaht);
            } else {
                com.baidu.autoupdatesdk.BDAutoUpdateSDK.cpUpdateDownload(applicationContext, update.getAppUpdateInfo(), baiduUpdateListener);
            }
        }
    }

    final void closeActivity() {
        try {
            // Casting a null context is allowed and skips closePop. A host of another type throws
            // ClassCastException, which is caught and logged.
            YKPopActivity activity = (YKPopActivity) context;
            if (activity != null) {
                activity.closePop();
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, e.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
