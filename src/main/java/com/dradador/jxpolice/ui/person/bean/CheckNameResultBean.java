package com.dradador.jxpolice.ui.person.bean;

/**
 * Reply of gab/confirm-pic; no screen of the app reads its fields yet.
 */
public class CheckNameResultBean {
}
