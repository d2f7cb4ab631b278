package com.dradador.jxpolice.bean;

/**
 * Reply of news/gsgg; no screen of the app reads its fields yet.
 */
public class NewsTitleBean {
}
