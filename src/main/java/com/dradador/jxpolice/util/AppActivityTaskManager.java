package com.dradador.jxpolice.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: each BaseActivity adds itself when created and removes itself
 * when destroyed.
 */
public class AppActivityTaskManager {
    private static final AppActivityTaskManager INSTANCE = new AppActivityTaskManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
