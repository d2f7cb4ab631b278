package com.dradador.jxpolice.ui.home.bean;

/**
 * Reply of message/body/info; no screen of the app reads its fields yet.
 */
public class MessageInfo {
}
