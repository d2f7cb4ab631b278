/*
 * Keeps one shared face tracker and static per-slot result arrays that other code reads and
 * writes. init must run once with a context before the tracker or any array is used, since all of
 * them start null. It builds the tracker for NV21 byte-array frames, activates it, and initialises
 * it only on successful activation. It then sets the tracking options and sizes every result array
 * by the slot count.
 */
package com.beltelor.facetrack;

import android.content.Context;
import android.util.Log;

import com.beltelor.multifacetrackerlib.UlsMultiTracker;
import com.beltelor.multifacetrackerlib.UlsMultiTracker.UlsTrackerInterfaceType;
import com.beltelor.multifacetrackerlib.UlsTrackerMode;

/**
 * Holds the shared face tracker and its per-slot tracking results.
 */
public class UlsGlassesTryOn  
{
    private static final String ACTIVATION_KEY = "YOUR_ACTIVATION_KEY";

    public static UlsMultiTracker mUlsMultiTracker = null;

    /**
     * The slot count: it sizes the tracker and the outer length of every result array, so there is
     * one slot.
     */
    public static final int mMaxTrackers = 1;
    public static int mAliveFace = 0;

    // Arrays for different tracker measures for each tracker slot index
    public static float[][]              mShape;
    public static float[][]              mConfidence;
    public static float[][]              mPose;
    public static float[][]              mGaze;
    public static float[][]              mPupils;
    public static float[]                mPoseQuality;

    // Threading.
    public static boolean                mbFaceDetectionThreadRunning = false;

    public static long mTimeStartFrame = 0L;
    public static long mTimeDoFaceDet = 0L;
    public static int mTimingMS = 0;
    public static long mTimingCounter = 0L;

    /**
     *  @brief Static init to be called once the context is available.
     */
    public static void init( final Context contextApp )
    {
        // Active ULS with its activation text ID.
        mUlsMultiTracker = new UlsMultiTracker(contextApp, mMaxTrackers, UlsTrackerInterfaceType.NV21_BYTEARRAY);
        boolean bActivated = mUlsMultiTracker.activate(ACTIVATION_KEY);
        Log.e("Test", "bActivated=" + bActivated);
        // Only initialise depends on activation; the mode, sticky and precision settings below run
        // even when activation fails.
        if (bActivated)
        {
            mUlsMultiTracker.initialise();

        }
        mUlsMultiTracker.setTrackMode( UlsTrackerMode.TRACK_COMBINED );
        mUlsMultiTracker.setSticky(true);
        mUlsMultiTracker.setHighPrecision(true);

        // Only the outer arrays are allocated, so each inner row stays null until something
        // assigns it.
        mShape = new float[mMaxTrackers][];
        mConfidence = new float[mMaxTrackers][];
        mPose = new float[mMaxTrackers][];
        mPupils = new float[mMaxTrackers][];
        mGaze = new float[mMaxTrackers][];
        // A flat array with one value per slot, each starting at 0.
        mPoseQuality = new float[mMaxTrackers];
    }

}
