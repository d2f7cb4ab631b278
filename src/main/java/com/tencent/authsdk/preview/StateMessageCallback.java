/*
 * Turns each message on the controller's handler into a setState call, reading the controller's
 * current state where needed. Success replies advance the flow and failure replies become ERROR
 * with a text message. Frame results in arg1 move between SHOW_GIF, DETECT_INVALID and
 * DETECT_NOTHING only while a face stage is active.
 */
package com.tencent.authsdk.preview;

import android.os.Handler;
import android.os.Message;

/**
 * 消息回调处理类
 */
class StateMessageCallback implements Handler.Callback {
    final RecordController owner;

    StateMessageCallback(RecordController recordController) {
        this.owner = recordController;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RecordController.MSG_OPEN_CAMERA_FINISHED:
                if (msg.arg1 == 1) {
                    owner.setState(RecordState.RECORD_STATE_WAITE, null);

                } else {
                    // A fresh message carries the error text in obj, which RECORD_STATE_ERROR
                    // passes to the listener.
                    msg = owner.handler.obtainMessage();
                    msg.obj = "相机开启失败";
                    owner.setState(RecordState.RECORD_STATE_ERROR, msg);
                }
                break;
            case RecordController.MSG_START_RECORD_FINISHED:
                if (msg.arg1 == 1) {
                    owner.setState(RecordState.RECORD_STATE_START_RECORD_SUCC, null);

                } else {
                    msg = owner.handler.obtainMessage();
                    msg.obj = "视频录制失败";
                    owner.setState(RecordState.RECORD_STATE_ERROR, msg);
                }
                break;
            case RecordController.MSG_STOP_FINISHED:
                owner.setState(RecordState.RECORD_STATE_STOPPED, null);
                break;
            case RecordController.MSG_STOP_RECORD_FINISHED:
                // A late reply that arrives after the flow has moved on, for example into STOP, is
                // ignored.
                if (owner.state == RecordState.RECORD_STATE_STOP_RECORD) {
                    owner.setState(RecordState.RECORD_STATE_RECORD_STOPPED, null);
                }
                break;
            case RecordController.MSG_UPDATE_DETECT_STATE:
                // Frame results that arrive outside START_DETECT through SPEAK_NUM, such as after
                // recording begins, are dropped.
                if (RecordState.isFaceStage(owner.state)) {

                    if (msg.arg1 == 0) {
                        // A good frame while speaking keeps SPEAK_NUM rather than going back into
                        // SHOW_GIF.
                        if (owner.state != RecordState.RECORD_STATE_SPEAK_NUM) {
                            owner.setState(RecordState.RECORD_STATE_SHOW_GIF, null);
                        }
                    } else if (msg.arg1 == 1) {
                        owner.setState(RecordState.RECORD_STATE_DETECT_INVALID, null);
                    } else if (msg.arg1 == 2) {//DETECT_NOTHING
                        owner.setState(RecordState.RECORD_STATE_DETECT_NOTHING, null);
                    }
                }
                break;
            case RecordController.MSG_INNER_START_DETECT:
                owner.setState(RecordState.RECORD_STATE_START_DETECT, null);
                break;
            case RecordController.MSG_INNER_DETECT_TIME_OUT:
                // The timeout message itself carries the title and text resource ids on to FAILED.
                owner.setState(RecordState.RECORD_STATE_FAILED, msg);
                break;
            case RecordController.MSG_INNER_SHOW_GIF_TIME_OUT:
                owner.setState(RecordState.RECORD_STATE_SPEAK_NUM, null);

                break;
            case RecordController.MSG_INNER_SPEAK_TIME_OUT:
                owner.setState(RecordState.RECORD_STATE_START_RECORD, null);
                break;

        }

        return true;
    }
}
