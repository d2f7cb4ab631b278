/*
 * Called when a SongTextView's timed progress runs out.
 */
package com.tencent.authsdk.widget;

public interface SongFinishListener {
    void onFinished();
}
