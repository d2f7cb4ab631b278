/*
 * Enumerates the capture states. isFaceStage compares ordinals, so the five states from
 * START_DETECT through SPEAK_NUM count as face stages. Reordering the constants changes which
 * frame results the controller accepts.
 */
package com.tencent.authsdk.preview;

/**
 * 录制状态
 */
enum RecordState {
    RECORD_STATE_ERROR,
    RECORD_STATE_FAILED,
    RECORD_STATE_IDLE,
    RECORD_STATE_INIT,
    RECORD_STATE_OPEN_CAMERA,
    RECORD_STATE_WAITE,
    RECORD_STATE_START_DETECT,
    RECORD_STATE_SHOW_GIF,
    RECORD_STATE_DETECT_INVALID,
    RECORD_STATE_DETECT_NOTHING,

    RECORD_STATE_SPEAK_NUM,
    RECORD_STATE_START_RECORD,
    RECORD_STATE_START_RECORD_SUCC,
    RECORD_STATE_STOP_RECORD,
    RECORD_STATE_RECORD_STOPPED,
    RECORD_STATE_STOP,
    RECORD_STATE_STOPPED;


    static boolean isFaceStage(RecordState state) {
        return state.ordinal() >= RECORD_STATE_START_DETECT.ordinal() &&
                state.ordinal() <= RECORD_STATE_SPEAK_NUM.ordinal();
    }

}
