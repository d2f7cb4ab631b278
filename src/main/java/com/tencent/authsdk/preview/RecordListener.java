package com.tencent.authsdk.preview;

/** The screen of a RecordController, told of each step of the recording on the main thread. */
public interface RecordListener {
    /** The camera is open: size the preview to it. */
    void adjustPreviewSize();

    /** Detection timed out: the dialog of these two strings. */
    void showError(int titleResId, int msgResId);

    /** A face is there but not in place. */
    void onFaceFound();

    /** A good face; points (may be null) is where the eye is. */
    void updateFacePosition(float[] points);

    void onPreviewStarted();

    void onFaceLost();

    /** The user gets ready to read. */
    void showCountdown();

    /** Recording runs: show the code. */
    void showVerifyCode();

    /** The video is done. */
    void scheduleLiveDetect();

    void showToastAndFinish(String msg);
}
