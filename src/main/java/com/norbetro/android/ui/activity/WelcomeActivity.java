/*
 * Runs the launch screen and then routes the user into the app. On the first launch it shows a
 * four-page guide whose pager appears after 5 seconds, and tapping the last page routes onward. On
 * later launches it shows a cached starter image with a skip button if that image file exists, and
 * it schedules MSG_START so that enterMain runs after 5 seconds. Both paths ask the server for a
 * starter image URL that matches the screen profile, and they start DownloadIntentService when the
 * image's key differs from the one stored. A logged-in user goes through GestureActivity; only
 * RESULT_VERIFIED opens MainActivity, and any other result just closes this screen.
 */
package com.norbetro.android.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.WelcomePageRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.ui.service.DownloadIntentService;
import com.norbetro.android.ui.widget.YKPagerIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelcomeActivity extends FragmentActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Sent as the request code to GestureActivity and matched in onActivityResult; RESULT_VERIFIED
     * is the result code that counts as a passed check.
     */
    public static final int REQUEST_GESTURE = 0x00;
    public static final int RESULT_VERIFIED = 0x01;
    public static final int PAGE_TWO = 0X02;
    public static final int PAGE_THREE = 0X03;
    /**
     * The same delay sets both the splash wait before enterMain and the time before the guide
     * pager becomes visible.
     */
    public static final int SPLASH_DELAY_MS = 5000;
    /**
     * The key in the "norbetro" shared preferences that stores the image key of the last starter
     * image requested for download.
     */
    private static final String STARTER_PREFS_KEY = "starter";
    /**
     * 开屏图片文件名
     */
    public static final String STARTER_IMAGE_NAME = "starter.jpg";
    /**
     * The message code that the handler field turns into an enterMain call.
     */
    public static final int MSG_START = 0x0001;

    private List<View> guidePages;
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 引导页按钮
     */
    private Button welcomeButton;
    private ImageView starterImage;
    private View skipButton;
    /**
     * 左右滑动viewpager
     */
    private ViewPager viewPager;
    /**
     * viewpager下标
     */
    private YKPagerIndicator pageIndicator;
    /**
     * The screen size in pixels, taken in onCreate; it is used only by resolveScreenProfile.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Created on the main thread together with the activity, so handleMessage runs on the UI
     * thread; onDestroy and the skip button remove its pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START) {
                enterMain();
            }
        }
    };
    /**
     * 是否为第一次打开应用
     */
    private boolean isFirstOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.welcome_activity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Registers the activity with the application, and onDestroy removes it again.
        YKApp.addActivity(this);

        rootView = findViewById(R.id.welcome_root);
        pageIndicator = (YKPagerIndicator) findViewById(R.id.page_indicator);
        // The indicator is hidden at startup; the first-launch path sets its count to 4 but this
        // class never makes it visible.
        pageIndicator.setVisibility(View.GONE);

        starterImage = (ImageView) findViewById(R.id.starter);
        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the pending MSG_START so enterMain does not run a second time after a
                // skip, and the button stops listening, so a second tap starts nothing more.
                handler.removeCallbacksAndMessages(null);
                v.setOnClickListener(null);
                enterMain();
            }
        });

        isFirstOpen = PrefsHelper.getBooleanValue(PrefKey.IS_FIRST_OPEN);
        final int oldVersionCode = PrefsHelper.getIntValue(PrefKey.VERSION_CODE);
        // 首次打开或旧版本升级时创建桌面快捷方式
        if (isFirstOpen || oldVersionCode < 6) {
            AppUtils.addDesktopShortcut(YKApp.getInstance());
        }

        final int currentVersionCode = AppUtils.getVersionCode(this);
        // The stored version code is written only when it changes, so it is compared against 6
        // again on the next launch.
        if (currentVersionCode != oldVersionCode) {
            PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.VERSION_CODE, AppUtils.getVersionCode(this));
        }

        // The first-open flag is cleared straight away, so the next launch takes the splash path
        // even if the user leaves the guide early.
        if (isFirstOpen) {
            pageIndicator.setCount(4);
            PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.IS_FIRST_OPEN, false);

            View welcome_item1 = LayoutInflater.from(this).inflate(R.layout.welcome_item1, null);
            View welcome_item2 = LayoutInflater.from(this).inflate(R.layout.welcome_item2, null);
            View welcome_item3 = LayoutInflater.from(this).inflate(R.layout.welcome_item3, null);
            View welcome_item4 = LayoutInflater.from(this).inflate(R.layout.welcome_item4, null);
            welcomeButton = (Button) welcome_item4.findViewById(R.id.welcome_btn);
            // The button on the last page is hidden; the whole page view takes the tap instead.
            welcomeButton.setVisibility(View.INVISIBLE);
            welcome_item4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same routing as enterMain; the page stops listening, so a second tap starts
                    // nothing more.
                    v.setOnClickListener(null);
                    if (UserSession.isLoggedIn()) {
                        Intent intent1 = new Intent(WelcomeActivity.this, GestureActivity.class);
                        intent1.setAction("verify_pattern");
                        startActivityForResult(intent1, REQUEST_GESTURE);
                    } else {
                        MainActivity.start(WelcomeActivity.this);
                        finish();
                    }
                }
            });

            guidePages = new ArrayList<View>();
            guidePages.add(welcome_item1);
            guidePages.add(welcome_item2);
            guidePages.add(welcome_item3);
            guidePages.add(welcome_item4);

            // The pager is made visible only after SPLASH_DELAY_MS, through the runnable posted
            // below.
            viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
            // instantiate returns the page view itself, so the identity check in isViewFromObject(View, Object)
            // matches a page to its object.
            viewPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return guidePages.size();
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page is inserted at index 0 of the container, and the same view object
                    // is returned as the page key.
                    container.addView(guidePages.get(position), 0);
                    return guidePages.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Pages are removed by position; the views stay in guidePages, so they can be
                    // added again when the user swipes back.
                    container.removeView(guidePages.get(position));
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setVisibility(View.VISIBLE);
                }
            }, SPLASH_DELAY_MS);
        } else {
            // No image file means a plain splash with no skip button, but the 5-second MSG_START
            // is still scheduled.
            File starterFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), STARTER_IMAGE_NAME);
            if (starterFile.exists()) {
                LogUtils.debug(TAG, "file.exists()");

                starterImage.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + starterFile.getAbsolutePath(), starterImage);
            }
            // If the skip button has not cleared this message, enterMain runs after 5 seconds.
            handler.sendEmptyMessageDelayed(MSG_START, SPLASH_DELAY_MS);
        }

        // Runs on both paths; a newly downloaded image is only shown on a later launch, since this
        // launch has already checked the file.
        requestStarter();
    }

    private void requestStarter() {
        // The profile's numeric code is sent to the server as a string.
        String screenProfile = String.valueOf(resolveScreenProfile());

        WelcomePageRequest request = new WelcomePageRequest(screenProfile, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the launch flow goes on with whatever image is already
                // cached.
                LogUtils.debug(TAG, "StarterRequest, VolleyError");
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.debug(TAG, "StarterRequest, response = " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The image key is the last path segment of the URL in "data": for
                    // "x/y/abc.jpg" the key is "abc.jpg".
                    String url = jsonObject.getString("data");
                    LogUtils.debug(TAG, "url = " + url);
                    String split[] = url.split("/");
                    String imageKey = split[split.length - 1];
                    LogUtils.debug(TAG, "imageKey = " + imageKey);
                    SharedPreferences prefs = getSharedPreferences("norbetro", MODE_PRIVATE);
                    String starter = prefs.getString(STARTER_PREFS_KEY, null);
                    LogUtils.debug(TAG, "starter = " + starter);
                    // A download starts when no key is stored or the stored key differs, so the
                    // same URL is not fetched again.
                    if (TextUtils.isEmpty(starter) || !starter.equals(imageKey)) {
                        LogUtils.debug(TAG, "startService");
                        // The new key is saved before the download service starts, using the
                        // synchronous commit.
                        prefs.edit().putString(STARTER_PREFS_KEY, imageKey).commit();
                        Intent intent = new Intent(WelcomeActivity.this,
                                DownloadIntentService.class);
                        intent.putExtra("url", url);
                        startService(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Queued with the default tag instead of TAG, so no tag-based cancel in this class removes
        // it.
        YKApp.getInstance().addToRequestQueueWithDefaultTag(request);
    }

    /**
     * 进入主界面或跳转到手势界面
     */
    private void enterMain() {
        // Returns early once the activity is finishing, so a late call starts no second activity.
        if (isFinishing()) {
            return;
        }

        // A logged-in user must pass the gesture check before reaching main; a guest goes to main
        // directly and this screen closes.
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(WelcomeActivity.this, GestureActivity.class);
            intent.setAction("verify_pattern");
            startActivityForResult(intent, REQUEST_GESTURE);
        } else {
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GESTURE) {
            // Only RESULT_VERIFIED (1) opens main. RESULT_CANCELED (0) and RESULT_OK (-1) both
            // just close this screen.
            if (resultCode == RESULT_VERIFIED) {
                MainActivity.start(this);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YKApp.removeActivity(this);
        // Removes a pending MSG_START so that enterMain does not run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        try {
            // Recycles the starter bitmap once the screen is gone; any exception thrown along the
            // way is ignored.
            Drawable drawable = starterImage.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据屏幕宽度及高宽差选择开屏图片规格
     */
    public int resolveScreenProfile() {
        // The height minus the width is matched against ranges in order, after a width of 630 to
        // 650 px has already chosen KMxOne. 480x800 gives 320, which is 100; 720x1280 gives 560,
        // which is 102; 1080x1920 gives 840, which is 103. A difference in a gap, such as 420,
        // falls back to 102.
        int width = screenWidth;
        int height = screenHeight;
        int bottomNavigationHeight = height - width;
        int horizontalResolution = width;

        if (horizontalResolution >= 630 && horizontalResolution <= 650) {
            return ScreenProfile.KMxOne.value;
        } else if (bottomNavigationHeight >= 295 && bottomNavigationHeight <= 345) {
            return ScreenProfile.KNormal480800.value;
        } else if (bottomNavigationHeight >= 349 && bottomNavigationHeight <= 399) {
            return ScreenProfile.KNormal480854.value;
        } else if (bottomNavigationHeight >= 535 && bottomNavigationHeight <= 585) {
            return ScreenProfile.KNormal7201280.value;
        } else if (bottomNavigationHeight >= 815 && bottomNavigationHeight <= 865) {
            return ScreenProfile.KNormal10801920.value;
        } else if (bottomNavigationHeight >= 743 && bottomNavigationHeight <= 793) {
            return ScreenProfile.KMxFour.value;
        } else if (bottomNavigationHeight >= 690 && bottomNavigationHeight <= 742) {
            return ScreenProfile.KMxThree.value;
        } else if (bottomNavigationHeight >= 455 && bottomNavigationHeight <= 505) {
            return ScreenProfile.KMxTwo.value;
        } else {
            return ScreenProfile.KNormal7201280.value;
        }
    }

    /**
     * The numeric codes sent to the server. The KMx entries count down from 107 to 104, so the
     * codes do not follow declaration order.
     */
    public enum ScreenProfile {

        KNormal480800(100),
        KNormal480854(101),
        KNormal7201280(102),
        KNormal10801920(103),
        KMxOne(107),
        KMxTwo(106),
        KMxThree(105),
        KMxFour(104);

        public final int value;

        private ScreenProfile(int value) {
            this.value = value;
        }
    }
}
