/*
 * Passes each liveness callback to the main thread through MainThreadExecutor. The listener is
 * checked before posting, so nothing is posted once it is detached. It is checked again inside the
 * posted Runnable, so setListener(null), which the service calls on release, also suppresses
 * callbacks that are already queued.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.MainThreadExecutor;
import com.sensetime.senseid.sdk.liveness.silent.type.LightIntensity;

import java.util.List;

public class OnLivenessListenerWrapper implements OnLivenessListener {

	/**
	 * Set to null by setListener on release, and read on both the posting thread and the main
	 * thread.
	 */
	private OnLivenessListener mListener;

	OnLivenessListenerWrapper(OnLivenessListener listener) {
		mListener = listener;
	}

	@Override
	public void onFaceStatusChanged(final int facePosition, final FaceOcclusion faceOcclusion,
		final int faceDistance, final @LightIntensity int lightIntensity) {

		if (mListener == null) return;

		///Reset listeners to ensure that call back new listener
		MainThreadExecutor.getInstance()
			.execute(new Runnable() {
				@Override
				public void run() {
					// The second check covers a release that happens between posting and running.
					if (mListener != null) {
						mListener.onFaceStatusChanged(facePosition, faceOcclusion, faceDistance, lightIntensity);
					}
				}
			});
	}

	@Override
	public void onFailure(final ResultCode errorCode, final byte[] protobufData, final List images, final List<Rect> faceRects) {
		if (mListener == null) return;

		///Reset listeners to ensure that call back new listener
		MainThreadExecutor.getInstance()
			.execute(new Runnable() {
				@Override
				public void run() {
					// Arguments are captured as finals and delivered unchanged.
					if (mListener != null) {
						mListener.onFailure(errorCode, protobufData, images, faceRects);
					}
				}
			});
	}

	@Override
	public void onInitialized() {
		if (mListener == null) return;

		///Reset listeners to ensure that call back new listener
		MainThreadExecutor.getInstance()
			.execute(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onInitialized();
					}
				}
			});
	}

	@Override
	public void onSuccess(final byte[] protobufData, final List images, final List<Rect> faceRects) {
		if (mListener == null) return;

		///Reset listeners to ensure that call back new listener
		MainThreadExecutor.getInstance()
			.execute(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onSuccess(protobufData, images, faceRects);
					}
				}
			});
	}

	/**
	 * In the shown code it is called with null only by the service's release.
	 */
	void setListener(OnLivenessListener listener) {
		mListener = listener;
	}
}
