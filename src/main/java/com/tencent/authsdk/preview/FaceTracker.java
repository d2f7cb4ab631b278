/*
 * Tracks a face in each NV21 preview frame and turns its landmark points into a status code and
 * screen positions. processFrame runs on the camera callback thread. It updates the shared
 * tracker, adapts frame skipping to the measured rate, and starts a background FaceDetectTask when
 * no face is alive. It then rotates the landmark points into portrait axes under lock.
 * getFacePoints reads those points from another thread under the same lock and maps one pair to
 * screen coordinates.
 */
package com.tencent.authsdk.preview;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.tencent.authsdk.media.CameraManager;
import com.beltelor.facetrack.UlsFunction;
import com.beltelor.facetrack.UlsGlassesTryOn;
import com.beltelor.multifacetrackerlib.UlsMultiTracker;

import java.util.Arrays;

/**
 * 人脸侦测实现类
 */

public class FaceTracker implements PreviewFrameProcessor {


    /**
     * Guards facePoints and faceRect, which processFrame writes and getFacePoints reads on
     * different threads.
     */
    public Object lock = new Object();
    public Rect faceRect = null;
    private Context context;
    private SurfaceView surfaceView;
    private float[] facePoints;
    private int frameCounter = 0;
    /**
     * Number of frames per tracker update: 1 updates on every frame. It is raised to at most 2
     * when the measured rate falls under 20 fps, and it is never lowered again.
     */
    private int frameSkipInterval = 1;

    public FaceTracker(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        UlsGlassesTryOn.init(this.context);
    }


    @Override
    public int processFrame(byte[] data, Camera.Size size, int rotation) {

        long tStart = System.currentTimeMillis();
        if (UlsGlassesTryOn.mTimingCounter == 0) {
            UlsGlassesTryOn.mTimeStartFrame = tStart;
        }
        // With an interval of 2 the counter reaches 2 on every second frame, so the tracker
        // updates half the frames and mAliveFace keeps its last value in between.
        if(++frameCounter >= frameSkipInterval){
            UlsFunction.refreshClock();
            UlsGlassesTryOn.mAliveFace = UlsGlassesTryOn.mUlsMultiTracker.update(data, size.width, size.height, UlsMultiTracker.ImageDataType.NV21);
            frameCounter = 0;
        }
        long tEnd = System.currentTimeMillis();

        UlsGlassesTryOn.mTimingCounter++;
        UlsGlassesTryOn.mTimingMS += (tEnd-tStart);
        if (UlsGlassesTryOn.mTimingCounter == 10) {
            // Average frame period over the 9 gaps between 10 frames: if 10 frames span 540 ms,
            // the period is 60 ms and fps is 16, which raises the skip interval.
            int fps = (int) (1000.0 / ((double) (tEnd - UlsGlassesTryOn.mTimeStartFrame) / (UlsGlassesTryOn.mTimingCounter-1)) );
            if(fps < 20){
                if(frameSkipInterval < 2)
                    frameSkipInterval++;
            }
            UlsGlassesTryOn.mTimingCounter = 0;
            UlsGlassesTryOn.mTimingMS = 0;
        }
        if (UlsGlassesTryOn.mAliveFace == 0) {
            // At most one full search runs at a time, and only 500 ms or more after the last one
            // finished; FaceDetectTask resets both guards when it ends.
            if (tStart - UlsGlassesTryOn.mTimeDoFaceDet >= 500 && !UlsGlassesTryOn.mbFaceDetectionThreadRunning) {
                UlsGlassesTryOn.mbFaceDetectionThreadRunning = true;
                new Thread(new FaceDetectTask(this, data, size, rotation)).start();
            }
        }

        float facePts[] = UlsGlassesTryOn.mUlsMultiTracker.getShape(0);
        synchronized (lock) {
            faceRect = null;
            if (facePts != null) {
                facePoints = Arrays.copyOf(facePts, facePts.length);

                // Points are stored as x,y pairs, and each pair is turned 90 degrees into the
                // portrait surface's axes: (100, 50) in a 640x480 frame becomes (430, 540).
                for (int k = 0; k < facePoints.length; k += 2) {
                    float temp = size.height - facePoints[k + 1];//旋转90度  (x,y)=(height-y,width-x)
                    facePoints[k + 1] = size.width - facePoints[k];
                    facePoints[k] = temp;
                }
            } else {
                facePoints = null;
            }
        }
        Rect surfaceRect = surfaceView.getHolder().getSurfaceFrame();
        // The frame is landscape while the surface shows it rotated, so the surface height scales
        // the frame width and the surface width scales the frame height.
        double scaleW = (float) surfaceRect.height() / size.width;
        double scaleH = (float) surfaceRect.width() / size.height;
        // Code 2 reports that no face shape is held; 1 and 0 follow from the placement checks
        // below.
        if (facePoints == null) {
            return 2;
        }


        // Box edges come from fixed landmark indices in the rotated points; the top edge sits 100
        // frame pixels above its landmark.
        int scaleRightX = (int) facePoints[0];
        int scaleBottomY = (int) facePoints[17];
        int scaleLeftX = (int) facePoints[32];
        int scaleTopY = (int) facePoints[37] - 100;
        synchronized (lock) {
            faceRect = new Rect(scaleLeftX, scaleTopY, scaleRightX, scaleBottomY);
        }

        // Maps the box to screen pixels by scaling it and adding the view's position.
        int realRightX = (int) (scaleRightX * scaleH + surfaceView.getX());
        int realLeftX = (int) (scaleLeftX * scaleH + surfaceView.getX());
        int realTopY = (int) (scaleTopY * scaleW + surfaceView.getY());

        int realBottomY = (int) (scaleBottomY * scaleW + surfaceView.getY());

        //保证人脸位于预览区域内
        if (realLeftX < 100 || realRightX > surfaceView.getX() + surfaceRect.width() - 100 || realTopY < surfaceView.getY()) {
            // Out of bounds when the left edge is under 100 screen pixels, the right edge comes
            // within 100 pixels of the view's right side, or the top lies above the view.
            return 1;

        }

        return 0;
    }


    @Override
    public float[] getFacePoints() {
        float eyePoint[] = null;
        // Scales are recomputed from the camera's current preview size, using the same axis swap
        // as processFrame.
        Camera.Size size = CameraManager.getInstance().getPreviewSize();

        int width = surfaceView.getHolder().getSurfaceFrame().width();
        float scaleW = (float) surfaceView.getHolder().getSurfaceFrame().height() / size.width;
        float scaleH = (float) width / size.height;
        synchronized (lock) {
            // Checked under the lock: the camera thread nulls facePoints when the face is lost.
            if (facePoints != null) {
                eyePoint = new float[2];
                // Takes the x,y pair at array index 88 (landmark 44) and maps it to screen
                // coordinates; the result stays null while no face is held.
                System.arraycopy(facePoints, 88, eyePoint, 0, 2);
                eyePoint[0] = eyePoint[0] * scaleH + surfaceView.getX();
                eyePoint[1] = eyePoint[1] * scaleW + surfaceView.getY();

            }
        }
        return eyePoint;
    }

}
