/*
 * Runs the liveness library on one worker thread through SyncTaskService. Each setter, init,
 * start, stop and release is queued as a Runnable under a task id, so these calls run in the order
 * they were made. The getters read library fields directly on the caller's thread and return -1,
 * false or null before start(). start() must run first, because it creates mLibrary and the queued
 * tasks use it without a null check. Frames are copied into one shared buffer, and a new frame is
 * dropped while an input task is still pending. Release detaches the user listener at once, queues
 * the library cancel, and shuts the worker down after that task has run.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.SyncTaskService;

import java.nio.ByteBuffer;

class OfflineSilentLivenessService extends SyncTaskService {

	/**
	 * Task ids passed to execute. In this class only TASK_ID_INPUT is checked with hasTasks, and
	 * only TASK_ID_RELEASE triggers shutdown.
	 */
	private static final int TASK_ID_INIT = 1;
	private static final int TASK_ID_INPUT = 2;
	private static final int TASK_ID_SET_TIMEOUT = 3;
	private static final int TASK_ID_SET_PASS_DURATION_AND_FRAMES = 4;
	private static final int TASK_ID_SET_FACE_DISTANCE_RATE = 5;
	private static final int TASK_ID_SET_BROW_OCCLUSION = 6;
	private static final int TASK_ID_RELEASE = 7;
	private static final int TASK_ID_STOP_DETECTION = 8;
	private static final int TASK_ID_START_DETECTION = 9;
	private static final int TASK_ID_SET_BLURRY_ENABLE = 16;
	private static final int TASK_ID_SET_ILLUMINATION_ENABLE = 17;
	private static final int TASK_ID_SET_THRESHOLD = 18;
	private static final int TASK_ID_SET_OCCLUSION_ENABLE = 19;
	private static final int TASK_ID_SET_EYE_OPEN_STATUS = 20;

	private OfflineSilentLivenessLibrary mLibrary;
	/**
	 * Written on the caller's thread by inputData, and cleared on the worker by the stop task.
	 */
	private volatile ByteBuffer mFrameBuffer;
	/**
	 * The service holds the wrapper so that release can cut off the user listener without waiting
	 * for the worker.
	 */
	private OnLivenessListenerWrapper mOnLivenessListenerWrapper;

	boolean getBlurryEnable() {
		if (mLibrary == null) {
			return false;
		}

		return mLibrary.mBlurryEnable;
	}

	boolean getBrowOcclusionEnable() {
		if (mLibrary == null) {
			return false;
		}

		return mLibrary.mNeedBrowOcclusion;
	}

	int getDetectTimeout() {
		if (mLibrary == null) {
			return -1;
		}

		// Turns the stored milliseconds back into whole seconds, for example 15000 becomes 15.
		return (int)(mLibrary.mDetectTimeout / 1000L);
	}

	float getFaceCloseRate() {
		if (mLibrary == null) {
			return -1.0f;
		}

		return mLibrary.getFaceCloseRate();
	}

	float getFaceFarRate() {
		if (mLibrary == null) {
			return -1.0f;
		}

		return mLibrary.getFaceFarRate();
	}


	boolean getIlluminationEnable() {
		if (mLibrary == null) {
			return false;
		}

		return mLibrary.mIlluminationEnable;
	}

	String getLibraryVersion() {
		if (mLibrary == null) {
			return null;
		}

		return mLibrary.getLibraryVersion();
	}

	boolean getOcclusionEnable() {
		if (mLibrary == null) {
			return false;
		}

		return mLibrary.mOcclusionEnable;
	}

	int getPassMinDuration() {
		if (mLibrary == null) {
			return -1;
		}

		// mPassDuration is stored in milliseconds by setPassCondition, so 2000 is returned as 2.
		return mLibrary.mPassDuration / 1000;
	}

	int getPassMinFrames() {
		if (mLibrary == null) {
			return -1;
		}

		return mLibrary.mPassFrames;
	}

	float getThreshold() {
		if (mLibrary == null) {
			return -1.0f;
		}

		return mLibrary.getThreshold();
	}

	void init(@NonNull final Context context, @NonNull final String licenseFilePath,
		@NonNull final String detectionModelFilePath, @NonNull final String alignmentModelFilePath,
		@Nullable final String qualityModelFilePath, @NonNull final String frameSelectorModelFilePath,
		@NonNull final String antiModelFilePath, @NonNull final OnLivenessListener listener) {

		// The check throws on the caller's thread, so a missing listener fails here rather than
		// inside the worker.
		if (listener == null) {
			//noinspection ConstantConditions
			throw new IllegalArgumentException(
				"Listener can not be null, please set valid listener for initialization");
		}

		execute(TASK_ID_INIT, new Runnable() {
			@Override
			public void run() {
				// The wrapper is created on the worker and handed to the library as its listener.
				// Callbacks therefore reach the user only through the main-thread marshalling in
				// the wrapper.
				mOnLivenessListenerWrapper = new OnLivenessListenerWrapper(listener);
				mLibrary.init(context, licenseFilePath, detectionModelFilePath, alignmentModelFilePath,
					qualityModelFilePath, frameSelectorModelFilePath, antiModelFilePath,
					mOnLivenessListenerWrapper);
			}
		});

	}

	void inputData(byte[] data, final PixelFormat format, final Size previewSize,
		final Rect containerRect, final boolean frontCameraOrNot, final int cameraOrientation) {
		// Null or empty frames are ignored.
		if (data == null || data.length <= 0) return;
		// Drop the new frame while the previous input task is still pending

		if (hasTasks(TASK_ID_INPUT)) {
			return;
		}

		// The frame is copied, so the caller can reuse its array. A buffer of the same size is
		// reused instead of allocated. The field is read once: a stop task on the worker may null
		// it meanwhile, and the input task queued below then skips the frame.
		ByteBuffer frameBuffer = mFrameBuffer;
		if (frameBuffer != null && frameBuffer.limit() == data.length) {
			System.arraycopy(data, 0, frameBuffer.array(), 0, data.length);
		} else {
			// A frame of a different length, such as after a preview size change, replaces the
			// buffer instead of being copied into it.
			if (frameBuffer != null) {
				//release mFrameBuffer
				frameBuffer.clear();
				mFrameBuffer = null;
			}

			// ByteBuffer.wrap sets the limit to the array length, which the same-size test
			// compares against on the next frame.
			mFrameBuffer = ByteBuffer.wrap(new byte[data.length]);
			System.arraycopy(data, 0, mFrameBuffer.array(), 0, data.length);
		}

		execute(TASK_ID_INPUT, new Runnable() {
			@Override
			public void run() {

				// Reads the field when the task runs, not when it was queued. If a stop task ran
				// in between, the frame is skipped.
				if (mFrameBuffer == null) {
					return;
				}

				mLibrary.inputData(mFrameBuffer.array(), format, previewSize, containerRect, frontCameraOrNot,
					cameraOrientation, null);
			}
		});

	}

	@Override
	protected void onPostExecute(int taskId) {
		// Shutdown follows the release task, so the queued cancel finishes on the worker before
		// the thread stops.
		super.onPostExecute(taskId);

		if (taskId == TASK_ID_RELEASE) {
			// Shut down the worker thread once the release task has run
			shutdown();
		}
	}

	void release() {

		// The listener is detached on the caller's thread. Callbacks already posted to the main
		// thread re-check it and are dropped.
		if (mOnLivenessListenerWrapper != null) {
			mOnLivenessListenerWrapper.setListener(null);
			mOnLivenessListenerWrapper = null;
		}

		// Clears the library's listener right away, so results still produced before the cancel
		// task runs go nowhere.
		mLibrary.releaseReferences();

		execute(TASK_ID_RELEASE, new Runnable() {
			@Override
			public void run() {
				mLibrary.cancel();
			}
		});
	}

	/**
	 * Like the other setters, this only queues the call, so it takes effect after any earlier init
	 * or detection tasks.
	 */
	void setBlurryEnable(final boolean enable, final float threshold) {
		execute(TASK_ID_SET_BLURRY_ENABLE, new Runnable() {
			@Override
			public void run() {
				mLibrary.setBlurryEnable(enable, threshold);
			}
		});
	}

	void setBrowOcclusionEnable(final boolean need) {
		execute(TASK_ID_SET_BROW_OCCLUSION, new Runnable() {
			@Override
			public void run() {
				mLibrary.setBrowOcclusion(need);
			}
		});
	}

	void setDetectTimeout(final int timeout) {
		execute(TASK_ID_SET_TIMEOUT, new Runnable() {
			@Override
			public void run() {
				// The library rejects a negative timeout by reporting STID_E_INVALID_ARGUMENTS
				// through the listener.
				mLibrary.setDetectTimeout(timeout);
			}
		});
	}

	void setEyeOpenThreshold(final float eyeOpenThreshold) {
		execute(TASK_ID_SET_EYE_OPEN_STATUS, new Runnable() {
			@Override
			public void run() {
				mLibrary.setEyeOpenThreshold(eyeOpenThreshold);
			}
		});
	}

	void setFaceDistanceRate(final float farRate, final float closeRate) {
		execute(TASK_ID_SET_FACE_DISTANCE_RATE, new Runnable() {
			@Override
			public void run() {
				mLibrary.setFaceDistanceRate(farRate, closeRate);
			}
		});
	}

	void setIlluminationEnable(final boolean enable, final float lowLightThreshold,
		final float brightThreshold) {
		execute(TASK_ID_SET_ILLUMINATION_ENABLE, new Runnable() {
			@Override
			public void run() {
				mLibrary.setIlluminationEnable(enable, lowLightThreshold, brightThreshold);
			}
		});
	}

	void setOcclusionEnable(final boolean enable) {
		execute(TASK_ID_SET_OCCLUSION_ENABLE, new Runnable() {
			@Override
			public void run() {
				mLibrary.setOcclusionEnable(enable);
			}
		});
	}

	void setPassCondition(final int duration, final int frames) {
		execute(TASK_ID_SET_PASS_DURATION_AND_FRAMES, new Runnable() {
			@Override
			public void run() {
				// Seconds become milliseconds, for example 2 becomes 2000.
				mLibrary.setPassDurationAndFrames(duration * 1000, frames);
			}
		});
	}

	void setThreshold(final float threshold) {
		execute(TASK_ID_SET_THRESHOLD, new Runnable() {
			@Override
			public void run() {
				mLibrary.setThreshold(threshold);
			}
		});
	}

	@Override
	public void start() {
		// Each call makes a new library, and SilentLivenessApi.init calls start on every init.
		mLibrary = new OfflineSilentLivenessLibrary();
		mLibrary.initQualityConfig();

		super.start();
	}

	void startDetection() {

		if (mLibrary == null) {
			return;
		}

		execute(TASK_ID_START_DETECTION, new Runnable() {
			@Override
			public void run() {

				// Quality detection is always requested. A non-OK code is reported through the
				// wrapper, which posts it to the main thread.
				ResultCode code = mLibrary.prepare(QualityDetectConfig.ALL_QUALITY_DETECT);
				if (code != ResultCode.OK && mOnLivenessListenerWrapper != null) {
					mOnLivenessListenerWrapper.onFailure(code, null, null, null);
				}
			}
		});

	}

	void stopDetection() {
		if (mLibrary == null) {
			return;
		}

		execute(TASK_ID_STOP_DETECTION, new Runnable() {
			@Override
			public void run() {
				// Dropping the buffer makes the next inputData allocate a fresh one, and any input
				// task still pending skips its frame.
				if (mFrameBuffer != null) {
					mFrameBuffer.clear();
					mFrameBuffer = null;
				}

				mLibrary.stopDetection();
			}
		});

	}
}
