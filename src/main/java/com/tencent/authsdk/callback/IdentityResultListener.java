package com.tencent.authsdk.callback;

/** The answer of the name / ID number check. */
public interface IdentityResultListener extends ResultCallback {
}
