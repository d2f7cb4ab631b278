/*
 * Captures identity card sides from the camera preview or from the album, uploads each image for
 * OCR and gathers the recognised fields into an IDCardInfo.Builder. initViews picks how many shots
 * are needed and which side comes first from the SDK identity type. Camera opening follows the
 * surface and lifecycle callbacks, guarded by the previewActive, paused and surfaceReady flags. A
 * shutter press lazily computes the output crop size and hands the picture to pictureCallback.
 * cropBitmap, parseOcrResult, dismissLoadingDialog and handleNextShot are not private and are not
 * called inside this class, so they are reached through the callback objects built with this
 * activity. Once shotCount reaches maxShots, the result screen is started with the built info.
 */
package com.tencent.authsdk.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.ResultCallback;
import com.tencent.authsdk.net.ApiClient;
import com.tencent.authsdk.media.CameraManager;
import com.tencent.authsdk.report.SdkContext;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.config.SdkConfig;
import com.tencent.authsdk.config.TextMessage;
import com.tencent.authsdk.util.BitmapUtil;
import com.tencent.authsdk.util.DensityUtil;
import com.tencent.authsdk.util.DialogUtil;
import com.tencent.authsdk.util.FileUtil;
import com.tencent.authsdk.util.PermissionChecker;
import com.tencent.authsdk.util.ResourceUtil;
import com.tencent.authsdk.widget.MaskView;

import org.json.JSONObject;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * 需要拍摄/上传的次数
     */
    private int maxShots;

    /**
     * OCR面
     */
    int ocrSide;

    /**
     * 已拍摄次数
     */
    int shotCount;

    /**
     * 上传时loading-dialog
     */
    private Dialog uploadDialog;

    private TextView tipText;

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    private ImageView shutterButton;

    private MaskView maskView;

    private TextView retryButton;

    private Button uploadButton;

    /**
     * True between onPause and onResume; openCamera does nothing while it is set.
     */
    private boolean paused;

    /**
     * 预览的宽度和高度
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * 输出图像的size
     */
    private Point outputSize = null;

    /**
     * cropWidth and cropHeight are set by computeCropRect in preview pixels and later scaled by
     * calculateOutputSize, so openCamera must have run before the first shutter press.
     */
    private int cropWidth;

    private int cropHeight;

    private PermissionChecker permissionChecker;

    /**
     * 图片的路径
     */
    private String imagePath = null;

    /**
     * Tracks whether the surface exists, so onResume only reopens the camera when there is a
     * surface to draw on.
     */
    private boolean surfaceReady = false;

    private IDCardInfo.Builder infoBuilder = null;

    /**
     * False while a result is shown or the album is open; openCamera returns early without opening
     * the camera in that state.
     */
    private boolean previewActive = true;

    /**
     * True when imagePath was written by a shutter capture, which lets a retake delete that file;
     * album images are never deleted.
     */
    private boolean fromCamera = true;

    private ResultCallback uploadCallback = new CameraCallback(this);

    private Runnable openCameraTask = new CameraOpenTask(this);

    private Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);


    /**
     * Builds a new checker on each call and reports true if any of the three permissions is
     * missing or the checker reports a denial.
     */
    private boolean lacksPermissions() {
        permissionChecker = new PermissionChecker(this);
        // Check for permissions
        return permissionChecker.lacksPermissions(requiredPermissions) || permissionChecker.isPermissionDenied(0);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        shotCount = 0;
        // NORMAL and ONLY_OCR need both sides starting with the portrait side, NO_BACK_OCR and
        // NO_OCR need only the portrait side, and ONLY_BACK_OCR needs only the emblem side.
        if (SdkConfig.getIdentityType() == AuthSDKApi.NORMAL_IDENTITY_TYPE || SdkConfig.getIdentityType() == AuthSDKApi.ONLY_OCR_IDENTITY_TYPE) {
            maxShots = 2;
            ocrSide = 0;
        } else if (SdkConfig.getIdentityType() == AuthSDKApi.NO_BACK_OCR_IDENTITY_TYPE || SdkConfig.getIdentityType() == AuthSDKApi.NO_OCR_IDENTITY_TYPE) {
            maxShots = 1;
            ocrSide = 0;
        } else if(SdkConfig.getIdentityType() == AuthSDKApi.ONLY_BACK_OCR_IDENTITY_TYPE) {
            maxShots = 1;
            ocrSide = 1;
        }
        tipText = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_camera_tip"));
        surfaceView = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_camera_camera_surfaceview"));
        shutterButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_camera_shutter_btn"));
        maskView = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_camera_mask_view"));

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setKeepScreenOn(true);
        surfaceView.setFocusable(true);
        shutterButton.setOnClickListener(this);

        retryButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_camera_retry_btn"));
        retryButton.setOnClickListener(this);

        uploadButton = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_camera_upload_btn"));
        uploadButton.setOnClickListener(this);

        // Starts in preview mode, which also sets the tip text for the chosen side.
        updateUiState(false);
    }

    /**
     * 打开相机预览
     */
    final boolean openCamera() {
        // The early returns report true without opening anything; false is returned only when
        // camera setup throws.
        if (!previewActive) {
            return true;
        }
        if (paused) {
            return true;
        }
        try {
            CameraManager.getInstance().prepare(false);
            // The order matters: the camera must be open before adjustPreviewSize reads its
            // preview size, and computeCropRect uses the preview size set by adjustPreviewSize.
            final int rotation = getWindowManager().getDefaultDisplay().getRotation();
            CameraManager.getInstance().openCamera(surfaceHolder, surfaceView.getWidth(), surfaceView.getHeight(), rotation, false);
            adjustPreviewSize(surfaceView.getWidth(), surfaceView.getHeight());
            if (maskView != null) {
                Rect centerRect = computeCropRect();
                maskView.setCenterRect(centerRect);
                maskView.setType(ocrSide);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 预览宽度和高度
     */
    private void adjustPreviewSize(int surfaceWidth, int surfaceHeight) {
        ViewGroup.LayoutParams layout = surfaceView.getLayoutParams();
        Camera.Size videoSize = CameraManager.getInstance().getPreviewSize();
        double height = videoSize.height;
        double width = videoSize.width;
        // Camera preview sizes are landscape, so on a portrait surface the view height becomes
        // surfaceWidth times width over height. Example: surface 1080x1800 with preview 1280x720
        // gives height 1920; that exceeds 1800, so height becomes 1800 and width 1800*720/1280 =
        // 1013.
        if (surfaceWidth > surfaceHeight) {
            layout.width = Math.round((float) (surfaceHeight * width / height));
            layout.height = surfaceHeight;
            if (layout.width > surfaceWidth) {
                layout.width = surfaceWidth;
                layout.height = Math.round((float) (surfaceWidth * height / width));
            }
        } else {
            layout.width = surfaceWidth;
            layout.height = Math.round((float) (surfaceWidth * width / height));
            if (layout.height > surfaceHeight) {
                layout.height = surfaceHeight;
                layout.width = Math.round((float) (surfaceHeight * height / width));
            }
        }
        surfaceView.setLayoutParams(layout);
        previewWidth = layout.width;
        previewHeight = layout.height;
        // The mask gets the same layout as the surface, so the crop frame lines up with the
        // preview.
        maskView.setLayoutParams(layout);
    }

    /**
     * bitmap进行裁剪
     */
    void cropBitmap(Bitmap src) {
        if (src != null) {
            int x;
            int y;
            int targetWidth = outputSize.x;
            int targetHeight = outputSize.y;
            // The picture is turned 90 degrees to portrait, then the outputSize box is cut from
            // its centre. Example: rotated 3000x4000 with output 2722x1327 gives x = 1500-1361 =
            // 139 and y = 2000-663 = 1337. A box larger than the image in one dimension is clamped
            // to the full width or height from 0.
            Bitmap rotated = BitmapUtil.rotate(src, 90.0f);
            x = rotated.getWidth() / 2 - targetWidth / 2;
            y = rotated.getHeight() / 2 - targetHeight / 2;
            if (x < 0) {
                x = 0;
                targetWidth = rotated.getWidth();
            }
            if (y < 0) {
                y = 0;
                targetHeight = rotated.getHeight();
            }

            Bitmap cropped = Bitmap.createBitmap(rotated, x, y, targetWidth, targetHeight);
            if (cropped != null) {
                // imagePath gets the saved file path, which updateUiState and the upload step read
                // later.
                imagePath = FileUtil.saveBitmap(cropped);
            }
            // The isRecycled checks matter because createBitmap can return rotated itself when the
            // crop covers the whole image; src is recycled in every case, including when it is
            // null-safe skipped.
            if (rotated != null && !rotated.isRecycled()) {
                rotated.recycle();
            }
            if (cropped != null && !cropped.isRecycled()) {
                cropped.recycle();
            }
        }
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
    }

    /**
     * 按图片路径加载bitmap并上传
     */
    private void compressAndUpload() {
        try {
            // Decodes a downsampled copy bounded by 1000x1000 for upload; any failure is only
            // printed, so no loading dialog is shown.
            Bitmap bitmap = BitmapUtil.decodeSampled(imagePath, 1000, 1000);
            uploadBitmap(bitmap, ocrSide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传bitmap
     */
    private void uploadBitmap(Bitmap bitmap, int ocrType) {
        try {
            if (bitmap != null) {
                // The dialog is shown before the upload starts and is closed through
                // dismissLoadingDialog.
                showLoadingDialog();
                ApiClient.uploadOcrImage(bitmap, ocrType, SdkContext.getInstance(this).getSessionId(), uploadCallback);
            } else {
                Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析ocr结果
     */
    void parseOcrResult(JSONObject ocrResult) {
        // All fields for a side are read before the builder is touched, so a missing key throws
        // JSONException and leaves the builder unchanged for that side. Fields from earlier sides
        // stay in the same builder.
        if (ocrResult != null) {
            try {
                if (infoBuilder == null) {
                    infoBuilder = new IDCardInfo.Builder();
                }
                if (ocrSide == 0) {
                    String IDcard = ocrResult.getString("IDcard");
                    String name = ocrResult.getString("name");
                    String IDcard_address = ocrResult.getString("IDcard_address");
                    infoBuilder.IDcard(IDcard).name(name).IDcard_address(IDcard_address);
                }else if (ocrSide == 1) {
                    String authority = ocrResult.getString("authority");
                    String valid_date = ocrResult.getString("valid_date");
                    infoBuilder.authority(authority).valid_date(valid_date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算预览输出尺寸
     *
     * @return: Point
     */
    private Point calculateOutputSize() {
        int previewResolutionWidth = previewWidth;
        int previewResolutionHeight = previewHeight;
        // The picture size is swapped because cropBitmap rotates the capture to portrait, so the
        // capture width is the camera picture height.
        int captureResolutionWidth = CameraManager.getInstance().getPictureSize().height;
        int captureResolutionHeight = CameraManager.getInstance().getPictureSize().width;
        // Ratios of capture resolution to preview size
        float previewToCaptureWidthRatio = (float) captureResolutionWidth / previewResolutionWidth;
        float previewToCaptureHeightRatio = (float) captureResolutionHeight / previewResolutionHeight;
        // The preview crop box is scaled into capture pixels. Example: picture 4000x3000, preview
        // 1080x1920 and crop 980x637 give 980*3000/1080 = 2722 and 637*4000/1920 = 1327.
        int newW = (int) (cropWidth * previewToCaptureWidthRatio);
        int newH = (int) (cropHeight * previewToCaptureHeightRatio);
        return new Point(newW, newH);
    }

    /**
     * 计算预览裁剪框
     *
     * @return: Rect
     */
    private Rect computeCropRect() {
        Point p = DensityUtil.getScreenSize(appContext);
        int screenWidth = p.x;
        // The frame fills the preview when it is narrower than the screen and otherwise leaves 100
        // px in total. Example: preview 1080x1920 on a 1080-wide screen gives 980x637 at offset
        // (50, 642).
        cropWidth = previewWidth < screenWidth ? previewWidth : previewWidth - 100;
        cropHeight = (int) (cropWidth * 0.65);
        int offsetX = previewWidth / 2 - cropWidth / 2;
        int offsetY = previewHeight / 2 - cropHeight / 2;
        int right = offsetX + cropWidth;
        int bottom = offsetY + cropHeight;
        return new Rect(offsetX, offsetY, right, bottom);
    }


    final void dismissLoadingDialog() {
        // The field is cleared after dismissing, so the next showLoadingDialog always creates a
        // new dialog.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    /**
     * 继续拍摄下一面，全部完成后展示识别结果
     */
    final void handleNextShot() {
        // shotCount is only compared here, not changed. For two-sided types, count 0 selects the
        // portrait side and count 1 the emblem side before preview mode resumes.
        if (shotCount < maxShots) {
            if (SdkConfig.getIdentityType() == AuthSDKApi.NORMAL_IDENTITY_TYPE || SdkConfig.getIdentityType() == AuthSDKApi.ONLY_OCR_IDENTITY_TYPE) {
                if (shotCount == 0) {
                    ocrSide = 0;
                } else if (shotCount == 1) {
                    ocrSide = 1;
                }
            }
            updateUiState(false);
            openCameraTask.run();
        } else if (infoBuilder != null) {
            IDCardInfo info = infoBuilder.build();
            Intent intent = new Intent(this, IdcardOcrResultActivity.class);
            intent.putExtra("idcard_info", info);
            startActivity(intent);
            finish();
        }
    }

    private void showLoadingDialog() {
        TextMessage uploadMsg = new TextMessage();
        uploadMsg.text = getResources().getString(ResourceUtil.getResId(appContext, "string", "sdk_loading_tips"));
        // The new dialog replaces the field, so the dismiss call closes the most recent one.
        uploadDialog = DialogUtil.createLoadingDialog(this, uploadMsg, false);
    }

    /**
     * 相册选择返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the request code used when the album is opened from the function button.
        if (requestCode == 101) {
            // In preview mode a picked image is uploaded at once. A cancel sets previewActive back
            // to true, and since the result arrives before onResume, the camera can be reopened
            // there.
            if (uploadButton.getVisibility() != View.VISIBLE) {
                if (resultCode == RESULT_OK) {
                    imagePath = data.getStringExtra("url");
                    compressAndUpload();
                }else {
                    previewActive = true;
                }
            }else {
                // In result mode only the path is replaced; onResume then redraws the mask with
                // the new image.
                if (resultCode == RESULT_OK) {
                    imagePath = data.getStringExtra("url");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shutterButton) {//拍照
            fromCamera = true;
            // Disabling the shutter stops a second capture until updateUiState(false) enables it
            // again.
            shutterButton.setEnabled(false);
            if (outputSize == null) {
                outputSize = calculateOutputSize();
            }
            CameraManager.getInstance().takePicture(pictureCallback);
        } else if (v == uploadButton) {//上传照片
            compressAndUpload();
            if (ocrSide == 0) {
                SdkContext.getInstance(this).report("ocrface.upload", 4);
            }else {
                SdkContext.getInstance(this).report("ocrback.upload", 4);
            }
        } else if (v == retryButton) {//重拍
            // Only a file saved from a capture is deleted; an album pick leaves the user's image
            // in place.
            if (fromCamera) {
                FileUtil.deleteFile(imagePath);
                imagePath = null;
            }
            updateUiState(false);
            openCameraTask.run();
            if (ocrSide == 0) {
                SdkContext.getInstance(this).report("ocrface.reshoot", 4);
            }else {
                SdkContext.getInstance(this).report("ocrback.reshoot", 4);
            }
        } else if (v == funcButton) {//从相册选择
            fromCamera = false;
            // Clearing previewActive keeps openCamera from opening the camera while the album is
            // in front; onActivityResult decides when it may return.
            previewActive = false;
            Intent intent = new Intent(CameraActivity.this, AlbumActivity.class);
            intent.putExtra("ocr_type", ocrSide);
            CameraActivity.this.startActivityForResult(intent, 101);
            if (ocrSide == 0) {
                SdkContext.getInstance(this).report("ocrface.album", 4);
            }else {
                SdkContext.getInstance(this).report("ocrback.album", 4);
            }
        }
    }

    /**
     * 根据状态修改相关视图的可见性
     *
     * @param showResult: true显示拍照结果视图， false显示预览视图
     */
    final void updateUiState(boolean showResult) {
        // Result mode hides the shutter and tip text, draws the saved image on the mask and clears
        // previewActive. Preview mode does the reverse and also frees the mask's bitmap.
        if (showResult) {
            previewActive = false;
            retryButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            maskView.setCropLineColor(getResources().getColor(ResourceUtil.getResId(appContext, "color", "white")));
            maskView.setPreBitmap(imagePath);
            maskView.postInvalidate();
        } else {
            previewActive = true;
            retryButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            shutterButton.setVisibility(View.VISIBLE);
            shutterButton.setEnabled(true);
            maskView.recyclePreBitmap();
            maskView.postInvalidate();
            tipText.setVisibility(View.VISIBLE);
            String text = null;
            if (ocrSide == 0) {
                String faceStr = "人像面";
                // The side name is formatted into sdk_shutter_tips, and each preview entry reports
                // the side being shot.
                text = appContext.getResources()
                        .getString(ResourceUtil.getResId(appContext, "string", "sdk_shutter_tips"), faceStr);
                SdkContext.getInstance(this).report("ocrface", 3);
            } else if (ocrSide == 1) {
                String backStr = "国徽面";
                text =  appContext.getResources()
                        .getString(ResourceUtil.getResId(appContext, "string", "sdk_shutter_tips"), backStr);
                SdkContext.getInstance(this).report("ocrback", 3);
            }
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(appContext.getResources()
                    .getColor(ResourceUtil.getResId(appContext, "color", "sdk_blue_btn_color"))),
                    6, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tipText.setText(ss);
            maskView.setCropLineColor(getResources()
                    .getColor(ResourceUtil.getResId(appContext, "color", "sdk_blue_bg_color")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so the layout and views are still set up and later
        // callbacks find non-null views.
        if (lacksPermissions()) {
            Toast.makeText(this, "没有权限导致该功能无法使用，请在设置中开启权限", Toast.LENGTH_LONG).show();
            this.finish();
        }
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_camera"));
        setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_identity_ocr_title"));
        setBackLayoutVisible(true);
        setFuncButton(ResourceUtil.getResId(appContext, "string", "sdk_album_txt"), this);
        setFuncLayoutVisible(true);
        int bgColor = ResourceUtil.getResId(appContext, "color", "sdk_ocr_camera_bg");
        getWindow().setBackgroundDrawableResource(bgColor);
        initViews();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // A newly created surface triggers the open task; sizing happens there, which is why
        // surfaceChanged is empty.
        openCameraTask.run();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is released whenever the surface goes away, in onPause and in onDestroy, so
        // it is never held after the screen is gone.
        CameraManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionChecker = null;
        CameraManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        CameraManager.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // surfaceCreated may not fire again if the surface survived the pause, so the camera is
        // reopened here when the surface already exists.
        if (surfaceReady) {
            openCameraTask.run();
        }
        // When returning in result mode with a path, the saved image is redrawn on the mask.
        if (uploadButton.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(imagePath)) {
            maskView.setPreBitmap(imagePath);
            maskView.postInvalidate();
        }
    }

}
