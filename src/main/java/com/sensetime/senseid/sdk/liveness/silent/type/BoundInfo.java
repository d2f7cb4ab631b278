/*
 * Immutable circle, given as a center point and a radius, with no validation of the values.
 */
package com.sensetime.senseid.sdk.liveness.silent.type;

/**
 * 人脸位置的边界圆：圆心与半径
 */
public final class BoundInfo {

    private final int mX;
    private final int mY;
    private final int mRadius;

    public BoundInfo(int x, int y, int radius) {
        mX = x;
        mY = y;
        mRadius = radius;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getRadius() {
        return mRadius;
    }
}
