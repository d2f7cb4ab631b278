/*
 * Singleton Executor that posts each runnable to the main looper's queue. The runnable always runs
 * later, never inline, even when execute is called on the main thread.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 把任务投递到主线程执行
 */
public final class MainThreadExecutor implements Executor {

    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        // A new Handler is created on every call; each one posts to the same main queue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
