// Stand-in for the native ULS tracker's tracking modes.
package com.beltelor.multifacetrackerlib;

public enum UlsTrackerMode { TRACK_COMBINED }
