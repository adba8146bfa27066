/*
 * Keeps a process-wide list of activities in a static field behind one shared instance. Callers
 * add and remove activities, and the finish methods close either the activities of one class or
 * all of them.
 */
package com.nordaza.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈: 每个页面创建时入栈, 销毁时出栈.
 */
public class AppManager {

    private static AppManager instance = new AppManager();
    private static List<Activity> activityStack = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    //关闭某一类页面
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, so the list can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // An exact class match, so instances of subclasses are left open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    //关闭所有页面
    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
    }
}
