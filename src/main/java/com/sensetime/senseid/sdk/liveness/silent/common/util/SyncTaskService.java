/*
 * The mPendingIds lock guards both the id list and the executor reference. start, execute and
 * shutdown therefore never race each other. An id is recorded on submit and removed after its task
 * ends, even if the task threw. onPostExecute then runs on the worker thread. start must come
 * before execute, and start after shutdown builds a fresh executor.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按提交顺序在一个工作线程上逐个执行任务。每个任务带一个 id：任务排队或运行期间 hasTasks(id) 为 true，
 * 运行结束后回调 onPostExecute(id)。
 */
public abstract class SyncTaskService {

    private final List<Integer> mPendingIds = new ArrayList<Integer>();
    private ExecutorService mExecutor;

    /**
     * 启动工作线程；已在运行时保持原线程
     */
    public void start() {
        synchronized (mPendingIds) {
            if (mExecutor == null || mExecutor.isShutdown()) {
                // One thread and an unbounded queue keep tasks strictly in submission order. The
                // daemon thread does not keep the process alive.
                mExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "SyncTaskService");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
            }
        }
    }

    protected void execute(final int taskId, final Runnable task) {
        synchronized (mPendingIds) {
            if (mExecutor == null || mExecutor.isShutdown()) {
                // Tasks submitted before start or after shutdown are silently dropped, and their
                // id is never recorded.
                return;
            }
            // Duplicate ids are allowed. If id 5 is submitted twice the list is [5, 5], and after
            // the first finishes it is [5], so hasTasks(5) stays true until both are done.
            mPendingIds.add(taskId);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        synchronized (mPendingIds) {
                            // Integer.valueOf makes this remove the value rather than the element
                            // at that index.
                            mPendingIds.remove(Integer.valueOf(taskId));
                        }
                        // Runs outside the lock on the worker thread, after the id is gone, so
                        // hasTasks(taskId) can already be false inside it.
                        onPostExecute(taskId);
                    }
                }
            });
        }
    }

    protected boolean hasTasks(int taskId) {
        synchronized (mPendingIds) {
            return mPendingIds.contains(taskId);
        }
    }

    protected void onPostExecute(int taskId) {
    }

    /**
     * 已排队的任务仍会执行，之后不再接受新任务
     */
    protected void shutdown() {
        synchronized (mPendingIds) {
            if (mExecutor != null) {
                mExecutor.shutdown();
            }
        }
    }
}
