package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.silent.type.FacePosition;
import com.sensetime.senseid.sdk.liveness.silent.type.LightIntensity;

import java.util.List;

/**
 * Callbacks from liveness detection. Through SilentLivenessApi they arrive on the main thread, and
 * none arrive after release(). onFailure receives null payloads for initialization and argument
 * errors. Timeout and hack failures, like onSuccess, carry the protobuf, the images and the face
 * rects.
 */
public interface OnLivenessListener {

	/**
	 * Callback when seal change to return to the application layer need to notify the UI element information
	 *
	 * @param facePosState 	Face position state  @see FacePosition
	 * @param faceOcclusion  Face occlusion state param
	 * @param faceDistState  Face distance  @see FaceDistance
	 * @param lightStrength the light strength of input image  @see LightIntensity
	 */
	void onFaceStatusChanged(@FacePosition int facePosState, FaceOcclusion faceOcclusion,
		@FaceDistance int faceDistState, @LightIntensity int lightStrength);

	/**
	 * Detection failed and the detected material returned parameters
	 *
	 * @param code code, the result code of the detection
	 * @param protobuf	 protobuf，the protobuf payload
	 * @param images   Picture bytes,the images field of image
	 * @param faceRects coordinate, the coordinate of images'faces
	 */
	void onFailure(ResultCode code, byte[] protobuf, final List images, final List<Rect> faceRects);

	/**
	 * SDK load model and initialization is complete at this time call the library
	 * API that can do the detection action
	 */
	void onInitialized();

	/**
	 * Successful detection and the detected material returned parameters
	 *
	 * @param protobuf       protobuf payload
	 * @param images   Picture bytes,the images field of image
	 */
	void onSuccess(byte[] protobuf, List images, List<Rect> faceRects);
}
