/*
 * Sets up process-wide services when the application starts: a Volley request queue, the image
 * loader with its disk cache, the push SDK and the user session. Other code reaches them through
 * static accessors. It also keeps two static activity lists, which callers fill and empty through
 * the add and remove methods and which the finish methods walk. A foreground flag and a JSON
 * string cache backed by private preferences complete the shared state. getContext, getInstance
 * and getRequestQueue return null until onCreate has assigned them.
 */
package com.norbetro.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.image.BitmapCache;

import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YKApp extends Application {

    /**
     * Also serves as the default tag for queued requests, so cancelPendingRequests(TAG) cancels
     * every request added without its own tag.
     */
    public static final String TAG = YKApp.class.getSimpleName();

    private static YKApp instance;
    private static RequestQueue requestQueue;
    /**
     * Entries leave only through removeActivity; finishing an activity does not take it out of
     * this list.
     */
    private static List<FragmentActivity> fragmentActivities = new ArrayList<FragmentActivity>();
    /**
     * Kept apart from fragmentActivities; addBaseActivity keeps this list free of duplicates,
     * while addActivity does no such check.
     */
    private static List<BaseActivity> baseActivities = new ArrayList<BaseActivity>();
    // 应用是否在前台，后台切回前台时据此弹出手势锁
    private boolean active;
    private boolean initialized;
    private JsonCache cache = new JsonCache();

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.debug(TAG, "onCreate");

        // Assigned before anything else, so later steps that call getContext or getInstance get
        // this object instead of null.
        instance = this;

        requestQueue = Volley.newRequestQueue(this);

        DiskCache diskCache;
        try {
            // Cache file names come from BitmapCache.hashKeyForDisk, the same key hashing
            // BitmapCache uses.
            FileNameGenerator generator = new FileNameGenerator() {
                @Override
                public String generate(String s) {
                    return BitmapCache.hashKeyForDisk(s);
                }
            };
            // Size-limited LRU cache of 32 * 1024 * 1024 bytes (32 MiB); once it is full, the
            // least recently used files are removed.
            diskCache = new LruDiscCache(BitmapCache.getDiskCacheDir(this), generator, 32 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            // If the LRU cache cannot be opened, this falls back to an unbounded cache in the same
            // directory, built without the custom file name generator.
            diskCache = new UnlimitedDiscCache(BitmapCache.getDiskCacheDir(this));
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(diskCache)
                .writeDebugLogs()
                .build();
        // ImageLoader must be initialised with a configuration before any image is displayed,
        // which is why this runs at application start.
        ImageLoader.getInstance().init(config);

        // Called only for its side effect; the returned session is not kept.
        UserSession.getInstance();

        // 开启测试模式
        JPushInterface.setDebugMode(true);

        // 初始化极光推送
        JPushInterface.init(this);

    }

    public static Context getContext() {
        return instance;
    }

    public static synchronized YKApp getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to TAG; a request
        // added with a null tag is later cancelled with cancelPendingRequests(YKApp.TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        LogUtils.debug("Adding request to queue", req.getUrl());
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueWithDefaultTag(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            // Cancels every queued or running request whose tag equals the given one; the null
            // check covers calls made before onCreate.
            requestQueue.cancelAll(tag);
        }
    }

    public static void addActivity(FragmentActivity fa) {
        fragmentActivities.add(fa);
    }

    public static void removeActivity(FragmentActivity fa) {
        fragmentActivities.remove(fa);
    }

    /**
     * Matches by simple class name, not by Class identity, and looks only at the FragmentActivity
     * list; an empty list gives false.
     */
    public static boolean isActivityOpen(Class activityClass) {
        boolean isOpen = false;
        for (int i = 0; i < fragmentActivities.size(); i++) {
            if (activityClass.getSimpleName().equals(fragmentActivities.get(i).getClass().getSimpleName())) {
                isOpen = true;
                break;
            }
        }
        return isOpen;
    }

    public static void finishAllActivities() {
        for (int i = 0; i < fragmentActivities.size(); i++) {
            fragmentActivities.get(i).finish();
        }
    }

    /**
     * 点推送时主界面没有运行: 关掉残留的界面, 由欢迎页重新启动
     */
    public static void prepareColdStart() {
        finishAllActivities();
    }


    //将打开的BaseActivity放入数组中
    public void addBaseActivity(BaseActivity baseActivity) {
        // Both branches add only when the activity is absent (an empty list cannot contain it), so
        // each activity appears at most once.
        if (baseActivities == null || baseActivities.size() <= 0) {
            baseActivities.add(baseActivity);
        } else {
            if (!baseActivities.contains(baseActivity)) {
                baseActivities.add(baseActivity);
            }
        }
    }

    public void removeBaseActivity(BaseActivity baseActivity) {
        if (baseActivities != null && baseActivities.size() > 0) {
            // remove(Object) drops the first equal entry; an absent activity or an empty list
            // makes this a no-op.
            if (baseActivities.contains(baseActivity)) {
                baseActivities.remove(baseActivity);
            }
        }
    }

    public List<BaseActivity> getBaseActivities() {
        // Returns the shared static list itself, not a copy, so changes made by callers change it.
        return baseActivities;
    }

    public void finishBaseActivities() {
        if (baseActivities != null && baseActivities.size() > 0) {
            for (BaseActivity baseActivity : baseActivities) {
                baseActivity.finish();
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public JsonCache getCache() {
        return cache;
    }

    /**
     * 按key保存接口返回的JSON字符串，下次打开时先显示
     */
    public class JsonCache {

        /**
         * Created lazily by init, because JsonCache is built with YKApp's field initialisers,
         * before the application's Context is usable.
         */
        private SharedPreferences preferences;

        public void init() {
            if (preferences == null) {
                // As a non-static inner class, JsonCache calls the enclosing YKApp's
                // getSharedPreferences here; all keys share one private "json_cache" file.
                preferences = getSharedPreferences("json_cache", Context.MODE_PRIVATE);
            }
        }

        public String get(String key) {
            init();
            // Gives null when nothing has been stored for the key.
            return preferences.getString(key, null);
        }

        public void put(String key, String json) {
            init();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a get right after put already sees the new JSON.
            preferences.edit().putString(key, json).apply();
        }
    }
}
