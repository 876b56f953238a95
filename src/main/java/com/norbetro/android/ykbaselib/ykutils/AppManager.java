/*
 * Keeps one process-wide list of open activities in the order they were added, so index 0 is the
 * oldest and the last entry is the newest. Callers register a page with addActivity and drop it
 * with removeActivity. finishActivity, popTo and finishAll each take activities out of that list
 * and call finish on them. All methods share the one list and do no locking; only getInstance is
 * synchronized.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 打开的Activity栈: 页面在onCreate时加入, onDestroy时移除
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Index 0 is the earliest added activity, and addActivity keeps any activity from appearing
     * twice.
     */
    private final List<Activity> activityStack = new ArrayList<Activity>();

    private AppManager() {
    }

    /**
     * Creates the single instance on first use. It is synchronized so that two threads calling it
     * first at the same time still get the same object.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // A null activity or one already in the list is ignored, so adding the same page twice
        // leaves one entry.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭该类的所有页面
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because entries are removed from activityStack inside the loop. The
        // class must match exactly, so subclasses of cls are not closed.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭该类最上面一个页面之上的所有页面, 回到该页面; 栈中没有该类时不关闭任何页面
     */
    public void popTo(Class<?> cls) {
        int index = -1;
        // Searches from the newest entry down, so the topmost match wins: with [A, B, A, C] and
        // cls A, index becomes 2 and only C is finished.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // Removes from the end so the lower indices stay valid; the entry at index itself is kept.
        for (int i = activityStack.size() - 1; i > index; i--) {
            activityStack.remove(i).finish();
        }
    }

    /**
     * 关闭所有页面
     */
    public void finishAll() {
        // Finishes the newest first, then empties the list in one step.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            activityStack.get(i).finish();
        }
        activityStack.clear();
    }
}
