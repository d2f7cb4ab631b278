package com.tencent.authsdk.controller;

import android.os.Bundle;

/** A part of a screen with the screen's life: created, hidden, started and stopped. */
public class BaseController {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onHide() {
    }

    /** true while the next step may not be taken (e.g. the agreement is not accepted). */
    public void onInputStateChanged(boolean blocked) {
    }

    public void start() {
    }

    public void stop() {
    }
}
