package com.dradador.jxpolice.ui.home.bean;

/**
 * Reply of custom/ecard/qrCode; no screen of the app reads its fields yet.
 */
public class QrCodeBean {
}
