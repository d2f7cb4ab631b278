/*
 * Plain enum naming the stages of entering a new gesture twice.
 */
package com.dradador.jxpolice.widget.gesture;

/**
 * 设置手势的步骤: 未绘制、已绘制第一次、两次一致、两次不一致
 */
public enum GestureEditEnum {
    EDIT_INIT, EDIT_FIRST, EDIT_MATCH, EDIT_NOT_MATCH
}
