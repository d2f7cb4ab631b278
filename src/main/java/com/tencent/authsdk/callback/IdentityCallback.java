package com.tencent.authsdk.callback;

import android.content.Intent;

/** The host's callback: extras extra_token, extra_identity_status and maybe extra_idcard_info. */
public interface IdentityCallback {
    void onIdentityResult(Intent data);
}
