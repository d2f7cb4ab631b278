/*
 * Runs a silent face liveness check on the camera preview. After the permission request succeeds,
 * init loads a license and model files from the app's files/assets directory into
 * SilentLivenessApi. Its listener starts detection and sets mStartInputData, and from then on
 * onPreviewFrame feeds NV21 frames with the overlay mask area to the SDK. The listener turns face
 * status callbacks into rate-limited tips and ends the activity with a result intent on success or
 * failure, while reBegin restarts detection without leaving the screen.
 */
package com.sensetime.liveness.silent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sensetime.liveness.silent.util.SimpleImageStore;
import com.sensetime.sample.common.silent.R;
import com.sensetime.senseid.sdk.liveness.silent.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class SilentLivenessActivity extends AbstractSilentLivenessActivity {

    /**
     * Static, so getImageData can read it without an instance; it stays null until the first
     * success and each later success overwrites it.
     */
    private static Bitmap face;

    public static Bitmap getImageData() {
        return face;
    }

    /**
     * Request code for the system settings screen, matched in onActivityResult to re-run the
     * permission check when the user returns.
     */
    private static final int PERMISSION_CODE = 1003;
    private MaterialDialog permissionDialog;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The dialog is built before doCheckPermission because the subscriber may show it right
        // away; since it is not cancelable, only the settings button or the cancel button (which
        // finishes the activity) dismisses it.
        permissionDialog = new MaterialDialog.Builder(this)
                .title("权限申请")
                .content("在设置-应用-示例应用中开启权限，以正常使用示例应用")
                .cancelable(false)
                .positiveText("设置")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, PERMISSION_CODE);
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .build();

        doCheckPermission();
    }

    private void doCheckPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean for a multi-permission request, true only when
        // every listed permission is granted, so init runs only with all four.
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            init();
                        } else if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }
                });
    }


    private void init() {
        File assetsDir = new File(getFilesDir(), "assets");
        SilentLivenessApi.init(this,
                new File(assetsDir, "SenseID_Liveness_Silent.lic").getAbsolutePath(),
                new File(assetsDir, "M_Detect_Hunter_SmallFace.model").getAbsolutePath(),
                new File(assetsDir, "M_Align_occlusion.model").getAbsolutePath(),
                new File(assetsDir, "M_Face_Quality.model").getAbsolutePath(),
                new File(assetsDir, "M_Liveness_Cnn_half.model").getAbsolutePath(),
                new File(assetsDir, "M_Liveness_Antispoofing.model").getAbsolutePath(),
                mLivenessListener);
        // These minimum and maximum face distance rates are applied after init is called;
        // onFaceStatusChanged later receives faceDistance values of -1 and 1, which it shows as
        // too close and too far.
        float min_percent = 0.4F;
        float max_percent = 0.8F;
        SilentLivenessApi.setFaceDistanceRate(min_percent, max_percent);
    }

    // 活体检测回调
    private OnLivenessListener mLivenessListener = new OnLivenessListener() {

        @Override
        public void onInitialized() {
            // Frames are only passed on once mStartInputData is true, so detection is started
            // before the flag opens the frame path in onPreviewFrame.
            SilentLivenessApi.start();
            mStartInputData = true;

            // 开启模糊检测
            float blurry_threshold = 1.400F; //设置模糊阈值
            SilentLivenessApi.setBlurryFilterEnable(true, blurry_threshold);
            // 开启光照检测
            float lowLightThreshold = 1.899f; //设置弱光阈值
            float brightThreshold = 4.997f; //设置强光阈值
            SilentLivenessApi.setIlluminationFilterEnable(true, lowLightThreshold, brightThreshold);

        }

        // Starts at 0, and elapsedRealtime is far larger than 300, so the first status callback is
        // never throttled.
        private long lastStatusUpdateTime;

        @Override
        public void onFaceStatusChanged(int faceStatus, FaceOcclusion detail, int faceDistance, int brightness) {

            // 状态提示限频，状态 0 时不限
            if (SystemClock.elapsedRealtime() - lastStatusUpdateTime < 300 && faceStatus != 0) {
                return;
            }

            // The branch order sets priority: lost tracking, too close, out of bounds, occlusion,
            // too dark, too bright, too far, then detecting. With faceStatus 0, faceDistance -1
            // and brightness -1, only the too-close tip is shown.
            if (faceStatus == 1) {
                mTipsView.setText(R.string.common_tracking_missed);
            } else if (faceDistance == -1) {
                mTipsView.setText(R.string.common_face_too_close);
            } else if (faceStatus == 2) {
                mTipsView.setText(R.string.common_tracking_out_of_bound);
            } else if (detail != null && detail.isOcclusion()) {
                // Each part whose status is 2 is appended, joined by "、"; with brow and mouth at 2
                // the result is brow、mouth. If isOcclusion is true but no part is at 2, an empty
                // list is formatted into the message.
                StringBuilder stringBuilder = new StringBuilder();
                boolean hasError = false;
                if (detail.getBrowOcclusionStatus() == 2) {
                    stringBuilder.append(getString(R.string.common_tracking_covered_brow));
                    hasError = true;
                }
                if (detail.getEyeOcclusionStatus() == 2) {
                    stringBuilder.append(hasError ? "、" : "");
                    stringBuilder.append(getString(R.string.common_tracking_covered_eye));
                    hasError = true;
                }
                if (detail.getNoseOcclusionStatus() == 2) {
                    stringBuilder.append(hasError ? "、" : "");
                    stringBuilder.append(getString(R.string.common_tracking_covered_nose));
                    hasError = true;
                }
                if (detail.getMouthOcclusionStatus() == 2) {
                    stringBuilder.append(hasError ? "、" : "");
                    stringBuilder.append(getString(R.string.common_tracking_covered_mouth));
                }

                mTipsView.setText(getString(R.string.common_tracking_covered, stringBuilder.toString()));
            } else if (brightness == -1) {
                mTipsView.setText(R.string.common_light_too_dark);
            } else if (brightness == 1) {
                mTipsView.setText(R.string.common_light_too_bright);
            } else if (faceDistance == 1) {
                mTipsView.setText(R.string.common_face_too_far);
            } else {
                mTipsView.setText(R.string.common_detecting);
            }

            // The timestamp moves only when a tip has actually been written, so throttled
            // callbacks do not extend the 300 ms window.
            lastStatusUpdateTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onSuccess(byte[] protobuf, List images, List<Rect> faceRectList) {
            // Clearing the flag stops onPreviewFrame from feeding more frames once a result has
            // arrived.
            mStartInputData = false;
            mIsCanceled = false;
            Intent intent = new Intent();
            intent.putExtra("result_deal_error_inner", false);
            // Only the first image and the first face rect are used; with no images, the intent
            // carries no image key or rect.
            if (images != null && !images.isEmpty()) {
                face = BitmapFactory.decodeByteArray((byte[]) images.get(0), 0, ((byte[]) images.get(0)).length);
                // The bitmap is not put in the intent itself: the receiver gets this time-based
                // key and looks the bitmap up in SimpleImageStore.
                String imageKey = "silent_liveness_image_" + System.currentTimeMillis();
                SimpleImageStore.getInstance().put(imageKey, face);
                intent.putExtra("result_image_key", imageKey);
                intent.putExtra("result_face_rect", faceRectList.get(0));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(ResultCode code, byte[] protobuf, List images, List<Rect> faceRectList) {
            mStartInputData = false;
            mIsCanceled = false;
            Intent intent = new Intent();
            intent.putExtra("result_sdk_error_code", code.name());

            // Timeout, hack and detect-fail results pass a message back with
            // result_deal_error_inner false, leaving the caller to show it; every other code is
            // shown here through showError and flagged true, so the caller knows it was already
            // handled.
            switch (code) {
                case STID_E_TIMEOUT:
                case STID_E_HACK:
                case STID_E_DETECT_FAIL: {
                    String failedMsg = getErrorNotice(code);
                    intent.putExtra("result_info", failedMsg);
                    intent.putExtra("result_deal_error_inner", false);
                    setResult(ActivityUtils.convertResultCode(code), intent);
                }
                break;
                default: {
                    intent.putExtra("result_deal_error_inner", true);
                    showError(getErrorNotice(code));
                    setResult(ActivityUtils.convertResultCode(code), intent);
                }
            }
            // Both branches end the activity after setting the result code from
            // ActivityUtils.convertResultCode.
            finish();
        }
    };

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before onInitialized or after a success or failure are dropped here.
        if (!mStartInputData) {
            return;
        }

        int width = mSenseCamera.getPreviewSize().getWidth();
        int height = mSenseCamera.getPreviewSize().getHeight();

        // The overlay mask bounds are in view coordinates and are converted to picture coordinates
        // to match the preview frame, and the camera's rotation is passed along with it.
        SilentLivenessApi.inputData(data, PixelFormat.NV21,
                new Size(width, height),
                mCameraPreviewView.convertViewRectToPicture(mOverlayView.getMaskBounds()),
                true,
                mSenseCamera.getRotationDegrees());
    }


    @Override
    void reBegin(ResultCode resultCode) {
        if (mLoadingView != null) {
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
        // Stopping and then starting the API again begins a new detection session while frame
        // input stays enabled, and the tip text is cleared for the new attempt.
        SilentLivenessApi.stop();
        mStartInputData = true;
        mIsCanceled = true;
        SilentLivenessApi.start();
        mTipsView.setText(null);
        // A null resultCode is shown as an empty string.
        Toast.makeText(this, getString(R.string.common_silent_detect_again, resultCode == null ? "" : resultCode), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings screen triggers a fresh permission check; other request
        // codes are left to the superclass.
        if(requestCode == PERMISSION_CODE){
            doCheckPermission();
        }
    }
}
