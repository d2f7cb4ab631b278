package com.dradador.jxpolice.bean;

/**
 * Reply of e/extend/api.php; no screen of the app reads its fields yet.
 */
public class NewsResultBean {
}
