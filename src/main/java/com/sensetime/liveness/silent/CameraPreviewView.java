/*
 * Surface view for the camera preview that converts a rectangle in its own coordinates to the
 * coordinates of the raw preview frame, using the SenseCamera given to setCamera.
 */
package com.sensetime.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 相机预览，预览画面铺满整个视图
 */
public class CameraPreviewView extends SurfaceView {

    private SenseCamera mCamera;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCamera(SenseCamera camera) {
        mCamera = camera;
    }

    /**
     * 把视图上的区域换算到预览帧的坐标
     */
    public Rect convertViewRectToPicture(Rect viewRect) {
        // setCamera must have been called first, or mCamera is null here.
        int width = mCamera.getPreviewSize().getWidth();
        int height = mCamera.getPreviewSize().getHeight();
        int degrees = mCamera.getDisplayDegrees();
        // 屏幕上看到的（已旋转的）画面尺寸
        int shownWidth = degrees % 180 == 0 ? width : height;
        int shownHeight = degrees % 180 == 0 ? height : width;
        // Scales linearly from view size to displayed image size, so the preview is taken to fill
        // the whole view.
        float left = viewRect.left * (float) shownWidth / getWidth();
        float right = viewRect.right * (float) shownWidth / getWidth();
        float top = viewRect.top * (float) shownHeight / getHeight();
        float bottom = viewRect.bottom * (float) shownHeight / getHeight();
        // The front camera is shown mirrored, so left and right are flipped across the displayed
        // width.
        if (mCamera.isFront()) {
            float mirroredLeft = shownWidth - right;
            right = shownWidth - left;
            left = mirroredLeft;
        }
        RectF picture;
        // Undoes the display rotation. At 90 degrees a 640x480 frame is shown as 480x640; with a
        // view that size, the displayed rect (0,0,100,200) maps to frame rect (0,380,200,480).
        switch (degrees) {
            case 90:
                picture = new RectF(top, shownWidth - right, bottom, shownWidth - left);
                break;
            case 180:
                picture = new RectF(shownWidth - right, shownHeight - bottom, shownWidth - left, shownHeight - top);
                break;
            case 270:
                picture = new RectF(shownHeight - bottom, left, shownHeight - top, right);
                break;
            default:
                picture = new RectF(left, top, right, bottom);
        }
        Rect result = new Rect();
        // round() rounds each edge to the nearest integer.
        picture.round(result);
        return result;
    }
}
