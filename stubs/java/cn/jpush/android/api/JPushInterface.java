/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api). There is no push server: the calls
 * are logged and the stand-in only remembers whether push is stopped and the last tags set.
 * No push message ever arrives and no tag result is reported.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean stopped;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.d(TAG, "init (no push server)");
    }

    public static void stopPush(Context context) {
        stopped = true;
        Log.d(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.d(TAG, "resumePush");
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags;
        Log.d(TAG, "setTags " + tags + (stopped ? " (push stopped)" : ""));
    }
}
