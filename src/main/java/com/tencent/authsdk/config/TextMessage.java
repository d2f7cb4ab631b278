package com.tencent.authsdk.config;

/** The text a loading dialog shows. */
public class TextMessage {
    public String text;
}
