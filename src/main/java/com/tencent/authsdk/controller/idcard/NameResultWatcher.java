package com.tencent.authsdk.controller.idcard;

/** The name field of the front page: any change re-checks its "next" button, as the ID field does. */
class NameResultWatcher extends IdcardResultWatcher {

    NameResultWatcher(IdcardFrontPage page) {
        super(page);
    }
}
