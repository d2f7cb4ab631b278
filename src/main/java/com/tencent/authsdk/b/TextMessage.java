package com.tencent.authsdk.b;

/** The text a loading dialog shows. */
public class TextMessage {
    public String text;
}
