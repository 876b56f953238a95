/*
 * Shows a launch screen, records an open event and posts one delayed handler message that depends
 * on whether the app's version code has risen since the last start. At the same time it sends a
 * launcher-status request, and the result comes back to onResponse through the NetworkCallback
 * interface. On success, onResponse compares the file name of the splash image with the cached
 * name and preloads the new image with Glide when they differ. jumpToNextPage stops any countdown,
 * opens either the gesture check or the main screen, and finishes this activity. onDestroy drops
 * pending messages and frees the bitmap on screen.
 */
package com.norbetro.android.yksplashscreen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.yksplashscreen.model.YKLoadLauncherStatusBuilder;
import com.norbetro.android.yksplashscreen.model.YKLoadLauncherStatusParse;
import com.norbetro.android.yksplashscreen.model.YKSplashScreen;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

public class YKSplashScreenActivity extends FragmentActivity implements NetworkCallback {

    static final String TAG = YKSplashScreenActivity.class.getSimpleName();
    private static final int MSG_START_MAIN = 0x1110;
    private static final int MSG_START_GUIDE = 0x1111;
    /**
     * Request code that onActivityResult matches against the gesture screen's result.
     */
    private static final int REQUEST_GESTURE = 0x1112;

    ImageView starterImage;//启动页图片
    TextView skipView;//跳过按钮
    public static final int SPLASH_DURATION_MS = 3000;
    /**
     * jumpToNextPage cancels this timer and sets it to null, so a later call skips the cancel.
     */
    CountDownTimer countDownTimer;
    public static final int FLAG_ONE = 1;
    static WeakReference<Bitmap> cachedBitmap = null;
    WeakReference<Activity> activityRef;
    ViewPager viewPager;
    List<View> guideViews;
    Button enterButton;

    /**
     * The handler is given this activity, and onDestroy clears its queue so no delayed message is
     * handled after teardown.
     */
    Handler handler = new SplashHandler(this);

    public YKSplashScreenActivity() {
        // 引用 AntilazyLoad，避免类被预校验
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventStatUtils.onEvent(this, "open001");
        setContentView(R.layout.welcome_activity);
        activityRef = new WeakReference<>(this);
        AppManager.getInstance().addActivity(this);
        starterImage = (ImageView) findViewById(R.id.starter);
        skipView = (TextView) findViewById(R.id.skip);
        skipView.setOnClickListener(new SkipClickListener(this));
        //当前版本号高于记录的旧版本号时清空热修复记录
        if (PhoneUtils.getVersionCode(this) > SharedPreUtils.getInt(SharedPreFile.YKAndroid, SharedPreKey.APP_OLD_VERSION_CODE)) {
            SharedPreUtils.clear(SharedPreFile.HotPatch);
            SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.APP_OLD_VERSION_CODE, PhoneUtils.getVersionCode(this));
            // Both branches wait 1200 ms, so the splash stays visible for at least that long
            // whichever message is posted.
            handler.sendEmptyMessageDelayed(MSG_START_MAIN, 1200L);
        } else {
            handler.sendEmptyMessageDelayed(MSG_START_GUIDE, 1200L);
        }
        // This runs after the delayed message is queued, so the network result can only change the
        // cached splash image, not which message was posted.
        requestLauncherStatus();
    }
    //请求启动页状态
    private void requestLauncherStatus() {
        YKLoadLauncherStatusBuilder builder = new YKLoadLauncherStatusBuilder(this);
        // The post data is built before the builder is bound to a request.
        builder.buildPostData();
        builder.setConnectionType(99);
        NetworkRequest request = new NetworkRequest();
        // This activity is the callback, so the result arrives in onResponse.
        request.init(builder, this);//绑定监听
        NetworkManager.getInstance().addRequest(request);
    }
    //取消倒计时并跳转到手势验证页或主页
    final void jumpToNextPage() {
        // Once finish() has run, further calls do nothing, so only one next screen is started.
        if (!isFinishing()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();//销毁定时器
                countDownTimer = null;
            }
            //已登录且开启手势密码时进入手势验证
            LogUtils.debug(TAG, "ContentHandler.getInstance().isLogin(): " + AccountManager.getInstance().isLogin()+" ,GESTURE_SWITCH:"+SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH));
            Intent intent;
            // The gesture check is used only when the user is logged in and the stored gesture
            // switch is on; otherwise the main screen opens.
            if (AccountManager.getInstance().isLogin() && SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH)) {
                intent = new Intent(this, YKGestureActivity.class);
                intent.setAction("verify_pattern");
                intent.putExtra("from_gesture", true);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
            // Finishing removes the splash, so Back from the next screen does not return here.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_GESTURE opens the main screen; any other result leaves
        // this activity as it is.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_GESTURE) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);

        try {
            // Any exception while freeing the image is ignored, so teardown still completes.
            Drawable drawable = starterImage.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // Checking isRecycled prevents recycling the same bitmap twice.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(NetworkError response, NetworkRequest request) {
        // A non-null error means the request failed, and nothing changes.
        if (response != null) return;
        try {
            // The bytes are decoded with the request's charset; an unsupported charset is caught
            // below and only logged.
            String jsonString = new String(request.getResponseData(), request.getCharset());
            LogUtils.debug(TAG, "jsonString:" + jsonString);
            YKLoadLauncherStatusParse parse = new YKLoadLauncherStatusParse();
            parse.parseJsonData(jsonString);
            if (parse.isSuccess()) {
                //闪屏图片展示
                YKSplashScreen splashScreen = parse.getSplashScreen();
                // Example: content "a/b/pic.png" gives key "pic.png", content with no slash gives
                // the whole string, and null content keeps {""}, which gives an empty key.
                String[] splashScreenPics = {""};
                if (splashScreen.content != null) {
                    splashScreenPics = splashScreen.content.split("/");
                }
                String newImagePic = splashScreenPics[splashScreenPics.length - 1];
                //获取上次缓存的图片名
                String splashScreenPic = SharedPreUtils.getString(SharedPreFile.SplashScreen, SharedPreKey.SPLASH_SCREEN_PIC);

                LogUtils.debug(TAG, "splashScreen.content:" + splashScreen.content + " ,imageKey:" + newImagePic + " ,splashScreenPic:" + splashScreenPic);
                // The image is downloaded only when its name differs from the cached one.
                if(!splashScreenPic.equals(newImagePic)){
                    //下载最新图片，保存图片的名
                    downloadSplashImage(this, splashScreen, newImagePic);
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.debug(TAG, e.toString());
        }
    }

    private void downloadSplashImage(Context context, YKSplashScreen splashScreen, String imageKey) {
        SplashImageTarget target = new SplashImageTarget(this, context, imageKey, splashScreen);
        // The application context ties the load to the app rather than to this activity. preload
        // fetches the bitmap without showing it, and the listener and target receive the image key
        // and splash data.
        Glide.with(context.getApplicationContext()).load(splashScreen.content).asBitmap().listener(new ImageLoadListener(this, target)).preload();
    }
}
