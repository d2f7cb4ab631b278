package com.dradador.jxpolice.ui.home.bean;

/**
 * Reply of member/gayw/getNews; no screen of the app reads its fields yet.
 */
public class NewsBean {
}
