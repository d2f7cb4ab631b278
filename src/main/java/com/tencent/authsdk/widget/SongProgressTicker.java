/*
 * Advances a SongTextView's timed reveal by one interval, reposting itself until time runs out and
 * then notifying the listener once.
 */
package com.tencent.authsdk.widget;

class SongProgressTicker implements Runnable {
    final SongTextView view;

    SongProgressTicker(SongTextView songTextView) {
        this.view = songTextView;
    }

    @Override
    public void run() {
        view.remainingMillis = view.remainingMillis - view.intervalMillis;
        float progress;

        // Example: total 3000 and interval 1000 give progress 1/3, then 2/3, then 1, at which
        // point the listener is called.
        if (view.remainingMillis <= 0) {
            progress = 1;
        } else {
            progress = (view.totalMillis - view.remainingMillis) * 1.0f / view.totalMillis;
        }

        view.setProgress(progress);

        if (view.remainingMillis <= 0) {
            if (view.listener != null) {
                view.listener.onFinished();
            }
        } else {
            view.postDelayed(view.progressRunner, view.intervalMillis);
        }
    }
}
