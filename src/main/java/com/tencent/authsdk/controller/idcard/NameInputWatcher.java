package com.tencent.authsdk.controller.idcard;

/** The name field of the input page: any change re-checks its "next" button, as the ID field does. */
class NameInputWatcher extends IdcardInputWatcher {

    NameInputWatcher(IdcardInputPage page) {
        super(page);
    }
}
