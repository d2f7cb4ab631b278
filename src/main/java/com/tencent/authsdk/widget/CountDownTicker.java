/*
 * Adds one dot per tick and reposts itself.
 */
package com.tencent.authsdk.widget;

class CountDownTicker implements Runnable {
    final CountDownTextView view;

    CountDownTicker(CountDownTextView countDownTextView) {
        this.view = countDownTextView;
    }

    @Override
    public void run() {
        view.elapsed += view.interval;

        // With interval 500 and timeout 1500, the ticks at 500, 1000 and 1500 add three dots; the
        // tick at 2000 stops.
        if (view.elapsed > view.totalMillis) {
            return;
        }
        view.setText(view.getText().toString() + ".");
        view.postDelayed(view.tickRunner, view.interval);
    }
}
