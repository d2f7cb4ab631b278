package com.sensetime.senseid.sdk.liveness.silent;

/**
 * Flags for the library's prepare(); startDetection always passes ALL_QUALITY_DETECT.
 */
final class QualityDetectConfig {

	///Enable picture quality testing
	static final int ALL_QUALITY_DETECT = 0x0001;
	///Turn off picture quality testing
	static final int NONE_QUALITY_DETECT = 0X0000;
}
