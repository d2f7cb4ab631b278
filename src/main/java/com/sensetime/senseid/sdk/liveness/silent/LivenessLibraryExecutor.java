/*
 * A single-thread executor, with core and max size 1 and an unbounded deque, that owns one library
 * created reflectively. Because there is only one thread, queued tasks run in order.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class LivenessLibraryExecutor<T extends AbstractLivenessLibrary> extends ThreadPoolExecutor {

    private T mLib;

    LivenessLibraryExecutor(ThreadFactory threadFactory, Class<T> clazz) throws IllegalAccessException, InstantiationException {
        super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        mLib = clazz.newInstance();
    }

    final void cancelLibrary() {
        execute(new Runnable() {
            @Override
            public void run() {
                // This runs after all tasks queued earlier. From then on, getLibrary returns null.
                mLib.cancel();
                mLib = null;
            }
        });
    }


    final T getLibrary() {
        return mLib;
    }
}
