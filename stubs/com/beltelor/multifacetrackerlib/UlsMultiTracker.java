// Stand-in for the native ULS multi-face tracker: its licence check refuses every key, so it stays uninitialised and tracks no face.
package com.beltelor.multifacetrackerlib;

import android.content.Context;

public class UlsMultiTracker {

    public enum UlsTrackerInterfaceType { NV21_BYTEARRAY }

    public enum ImageDataType { NV21 }

    private final int maxTrackers;
    private boolean activated;
    private boolean initialised;
    private UlsTrackerMode mode;
    private boolean sticky;
    private boolean highPrecision;

    public UlsMultiTracker(Context context, int maxTrackers, UlsTrackerInterfaceType type) {
        this.maxTrackers = maxTrackers;
    }

    /** The licence check: no key is valid here. */
    public boolean activate(String key) {
        activated = false;
        return activated;
    }

    /** Only an activated tracker initialises. */
    public boolean initialise() {
        initialised = activated;
        return initialised;
    }

    public void setTrackMode(UlsTrackerMode mode) {
        this.mode = mode;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setHighPrecision(boolean highPrecision) {
        this.highPrecision = highPrecision;
    }

    /** The number of faces tracked in the frame: none while uninitialised. */
    public int update(byte[] data, int width, int height, ImageDataType type) {
        return 0;
    }

    /** Looks for new faces to track: an uninitialised tracker finds none. */
    public int findFacesAndAdd(byte[] data, int width, int height, int rotation, ImageDataType type) {
        return 0;
    }

    /** The landmarks of the face in the slot, or null when the slot holds no face. */
    public float[] getShape(int slot) {
        return null;
    }
}
