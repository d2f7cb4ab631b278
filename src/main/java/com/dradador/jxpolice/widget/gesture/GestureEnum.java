package com.dradador.jxpolice.widget.gesture;

/**
 * 手势控件的模式: 绘制新手势 / 校验已有手势
 */
public enum GestureEnum {
    EDIT, VERIFY
}
