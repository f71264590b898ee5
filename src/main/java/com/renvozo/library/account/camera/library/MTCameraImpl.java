/*
 * Drives a StateCamera from the host's lifecycle callbacks and keeps a camera layout in step with
 * it. The camera is opened in onCreate when permission is already granted, otherwise in onStart or
 * after a runtime grant. Once open, sizes, modes and the surface are applied from the camera
 * config, and preview starts and stops around resume and pause. Multi-step operations (switching
 * camera, switching aspect ratio, setting preview size, updating preview params) span asynchronous
 * camera callbacks, so each is marked by an atomic flag. afterCameraStopPreview,
 * afterCameraStartPreview and onCameraClosed read these flags to pick the next step, and
 * isCameraProcessing refuses new work while any flag is set. A preview cover is shown before these
 * transitions and hidden after the first preview frame; failed opens or missing preview data lead
 * to a check for listed security programs, reported through overridable hooks.
 */
package com.renvozo.library.account.camera.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.basecamera.BaseCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.security.SecurityProgramsFinder;
import com.renvozo.library.account.camera.library.util.CameraStore;
import com.renvozo.library.account.camera.library.util.CameraUtils;
import com.renvozo.library.account.camera.library.util.ExifUtils;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives the camera and layout callbacks routed through MTBaseCamera; each instance owns one
 * StateCamera, one orientation listener and one main-thread handler.
 */
class MTCameraImpl extends MTBaseCamera {
    private static final String TAG = "MTCameraImpl";

    /**
     * Fallback order for focus modes: the first entry the opened camera supports is used whenever
     * the configured or requested mode is null or unsupported, both on open and in setFocusMode.
     */
    private static final MTCamera.FocusMode[] DEFAULT_FOCUS_MODES = new MTCamera.FocusMode[]{
            MTCamera.FocusMode.CONTINUOUS_PICTURE,
            MTCamera.FocusMode.AUTO,
            MTCamera.FocusMode.FIXED,
            MTCamera.FocusMode.OFF
    };

    /**
     * Passed to every openCamera call, including the reopen of the other camera during a switch.
     */
    private static final long OPEN_CAMERA_TIMEOUT = 5 * 1000;

    /**
     * Delayed no-preview-data check; the message is removed whenever preview stops, so a check
     * scheduled for an earlier preview session never fires against a later one.
     */
    private static final int MSG_CHECK_PERMISSION_DENIED = 0x0;
    /**
     * Applied in onCreate only when highlighting is requested and the system brightness mode is
     * automatic; in manual mode the window brightness is left alone.
     */
    private static final float WINDOW_BRIGHTNESS = 0.7f;

    private MTCameraContainer mContainer;
    private MTCameraLayout mCameraLayout;
    /**
     * Same object passed to the superclass, kept here typed as StateCamera for its state queries
     * and parameter editor.
     */
    private StateCamera mCamera;
    /**
     * Captured when the shutter is pressed and copied into the PictureInfo later, so the crop in
     * onJpegPictureTaken uses the orientation at capture time rather than the orientation when the
     * callback arrives.
     */
    private int mDeviceOrientationOfTakePicture;
    private DeviceOrientationUpdater mOrientationUpdater;
    private int mCameraLayoutId;

    private MTCamera.CameraConfig mCameraConfig;

    /**
     * Null until the first onCameraOpenSuccess; many methods below dereference it directly and so
     * assume a camera has opened.
     */
    private CameraInfoImpl mOpenedCameraInfo;
    private MTCamera.PreviewParams mPreviewParams = new MTCamera.PreviewParams();
    /**
     * True from open success until onCameraClosed; the isOpened and facing queries require it
     * together with the StateCamera's own state.
     */
    private boolean mCameraOpened;

    /**
     * Remembered from takeJpegPicture and read in afterTakePicture to decide whether preview
     * restarts.
     */
    private boolean mContinuePreview;

    /**
     * Filled on the first security check that finds a context and reused while it holds any
     * entries; an empty lookup result is retried on the next check.
     */
    private List<MTCamera.SecurityProgram> mSecurityPrograms = new ArrayList<>();

    /**
     * Cleared before each preview start and set by every preview frame; the delayed permission
     * check reads it to see whether frames arrived.
     */
    private final AtomicBoolean mHasPreviewData = new AtomicBoolean(false);
    /**
     * Set from switchCamera until the other camera's preview starts; steers afterCameraStopPreview
     * to close the camera and onCameraClosed to open mSwitchCameraId.
     */
    private final AtomicBoolean mSwitchingCamera = new AtomicBoolean(false);
    /**
     * Set while an aspect-ratio change restarts preview; cleared in afterAspectRatioChanged or
     * onStop.
     */
    private final AtomicBoolean mSwitchingPreviewRatio = new AtomicBoolean(false);
    /**
     * Set in setPreviewParams and cleared either when the params turn out unchanged, when the
     * ratio is unchanged, or when the ratio switch finishes.
     */
    private final AtomicBoolean mUpdatingPreviewParams = new AtomicBoolean(false);
    /**
     * Armed after every preview stop; the first frame of a session clears it so only one
     * first-frame post is made per session.
     */
    private final AtomicBoolean mInternalFirstFrameSign = new AtomicBoolean(true);
    /**
     * When false, preview frames never post the first-frame callback and the host must call
     * dispatchFirstFrameCallback instead.
     */
    private final AtomicBoolean mInternalFirstFrameCallbackEnabled = new AtomicBoolean(true);
    /**
     * Set once the first frame of the current preview session has been handled; reset when preview
     * stops or a camera opens.
     */
    private final AtomicBoolean mFirstFrameAvailable = new AtomicBoolean(false);
    /**
     * Covers both paths of setPreviewSize; while set, isCameraProcessing reports true.
     */
    private final AtomicBoolean mSettingPreviewSize = new AtomicBoolean(false);
    /**
     * Gates callbackOnShowPreviewCover; cleared in onPause and set again after each preview stop
     * and each camera close.
     */
    private final AtomicBoolean mShowCover = new AtomicBoolean(true);
    /**
     * Size held while preview is stopping, then applied in afterCameraStopPreview.
     */
    private MTCamera.PreviewSize mExpectedPreviewSize;
    private boolean mFpsEnabled;
    private MTGestureDetector mGestureDetector;
    private MainHandler mMainHandler;
    /**
     * Only one of the holder and the texture is expected to be set; configSurface prefers the
     * holder when both are.
     */
    private SurfaceHolder mSurfaceHolder;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Target for the reopen in onCameraClosed; reset at the start of every switchCamera call.
     */
    private String mSwitchCameraId;
    /**
     * A resource id; when nonzero its list replaces the built-in security-program list instead of
     * being added to it.
     */
    private int mExtraSecurityPrograms;
    private boolean mHighlightScreen;
    /**
     * Keeps onStart from opening the camera a second time after onCreate already did; cleared on
     * open success or failure.
     */
    private boolean mOpenCameraOnCreate = false;

    /**
     * When false, the preview cover is suppressed for transitions that happen during a camera
     * switch.
     */
    private boolean mShowPreviewCoverOnSwitchCamera = true;

    /**
     * Copies the builder's settings; the orientation listener is created here but only enabled
     * between onResume and onPause.
     */
    public MTCameraImpl(StateCamera camera, MTCamera.Builder builder) {
        super(camera);

        mContainer = builder.mContainer;
        mCamera = camera;
        mCameraLayoutId = builder.mCameraLayoutId;
        mCameraConfig = builder.mCameraConfig;
        mOrientationUpdater = new DeviceOrientationUpdater(mContainer.getContext());
        mMainHandler = new MainHandler(this);
        mFpsEnabled = builder.mFpsEnabled;
        mGestureDetector = builder.mGestureDetector;
        mExtraSecurityPrograms = builder.mExtraSecurityPrograms;
        mHighlightScreen = builder.mHighlightScreen;
        mShowPreviewCoverOnSwitchCamera = builder.mShowPreviewCoverOnSwitchCamera;
    }

    protected MTCameraContainer getContainer() {
        return mContainer;
    }

    /**
     * Without an activity the display orientation is not set, leaving whatever the camera already
     * uses.
     */
    private void configDisplayOrientation() {
        if (mContainer.getActivity() != null) {
            int orientation = CameraUtils.getDisplayOrientation(mOpenedCameraInfo, mContainer.getActivity());
            mCamera.setDisplayOrientation(orientation);
        }
    }

    //------------------------------------------------------------
    //------------------------CONFIG PARAMS-----------------------
    //------------------------------------------------------------

    private int getMeiosBeautyLevelFromConfig() {
        return mCameraConfig.configMeiosBeautyLevel();
    }

    private boolean getMeiosOisFromConfig() {
        return mCameraConfig.configMeiosOis();
    }

    private int getPreviewFpsFromConfig() {
        return mCameraConfig.configPreviewFps();
    }

    /**
     * The config receives a copy, so it cannot alter the live params before they are compared;
     * nothing happens before the camera has opened.
     */
    private void configPreviewParams() {
        if (isOpened()) {
            MTCamera.PreviewParams oldPreviewParams = mPreviewParams.copy();
            MTCamera.PreviewParams newPreviewParams = mCameraConfig.configPreviewParams(oldPreviewParams);
            AccountSdkLog.d("Initialize preview params: " + newPreviewParams);
            configPreviewParams(newPreviewParams);
        }
    }

    /**
     * Null or equal params produce no change event, so the pending setPreviewParams is ended here
     * by clearing its flag.
     */
    private void configPreviewParams(MTCamera.PreviewParams params) {
        if (params != null && !mPreviewParams.equals(params)) {
            MTCamera.PreviewParams oldPreviewParams = mPreviewParams.copy();
            mPreviewParams = params;
            onPreviewParamsChanged(mPreviewParams, oldPreviewParams);
        } else {
            mUpdatingPreviewParams.set(false);
        }
    }

    /**
     * The display rect is always refreshed; only an aspect-ratio change goes on to
     * onAspectRatioChanged, which keeps mUpdatingPreviewParams set until the switch finishes.
     */
    private void onPreviewParamsChanged(MTCamera.PreviewParams newParams, MTCamera.PreviewParams oldParams) {
        AccountSdkLog.d("On preview params changed:\n"
                + "NewParams: " + newParams + "\n"
                + "OldParams: " + oldParams);

        // 更新显示区域
        updateDisplayRect();

        //判断宽高比是否有变化
        if (!newParams.aspectRatio.equals(oldParams.aspectRatio)) {
            AccountSdkLog.d("Aspect ratio changed from " + oldParams.aspectRatio + " to " + newParams.aspectRatio);
            onAspectRatioChanged(newParams.aspectRatio, oldParams.aspectRatio);
        } else {
            AccountSdkLog.d("Aspect ratio no changed.");
            // 宽高比无变化不需要处理
            mUpdatingPreviewParams.set(false);
        }
    }

    /**
     * Two paths: when preview is not running or neither size changes, the switch finishes at once
     * with a 100 ms cover-hide delay; otherwise preview is stopped, afterCameraStopPreview applies
     * the new sizes and restarts it, and the first frame finishes the switch with a 50 ms delay.
     */
    protected void onAspectRatioChanged(MTCamera.AspectRatio newRatio, MTCamera.AspectRatio oldRatio) {
        if (isOpened()) {
            AccountSdkLog.d("----------------------- Switch Aspect Ratio Start ------------------------");
            AccountSdkLog.d("Switch aspect ratio from " + oldRatio + " to " + newRatio);
            mSwitchingPreviewRatio.set(true);

            // Runs before the size checks so the camera info handed to the config already carries
            // the new ratio.
            configAspectRatio();

            boolean previewSizeChanged = isPreviewSizeChanged();
            boolean pictureSizeChanged = isPictureSizeChanged();
            beforeAspectRatioChanged(oldRatio, previewSizeChanged, pictureSizeChanged);
            if (!(isPreviewing() && (previewSizeChanged || pictureSizeChanged))) {
                // With no preview restart the preview size stays the same, so the surface rect is
                // recomputed only when the layout reports a change.
                if (mCameraLayout.isSurfaceViewRectChanged()) {
                    updateSurfaceViewRect();
                }
                afterAspectRatioChanged(newRatio, 100);
            } else {
                mCamera.stopPreview();
            }
        } else {
            AccountSdkLog.w("Failed to switch aspect ratio for camera is not opened.");
        }
    }

    /**
     * Pushes the live params into the layout so the visible preview area follows margins and
     * ratio.
     */
    private void updateDisplayRect() {
        AccountSdkLog.d("Update display rect: " + mPreviewParams);
        mCameraLayout.setPreviewParams(mPreviewParams);
        mCameraLayout.updateDisplayRect();
    }

    /**
     * Reads the current preview size from the camera info, so it must run after new sizes have
     * been applied.
     */
    private void updateSurfaceViewRect() {
        AccountSdkLog.d("Update surface rect.");
        mCameraLayout.setPreviewSize(mOpenedCameraInfo.getCurrentPreviewSize());
        mCameraLayout.updateSurfaceViewRect();
    }

    /**
     * Shows the cover only when the surface rect or a size will change, since those are the cases
     * where the preview visibly jumps or restarts.
     */
    protected void beforeAspectRatioChanged(MTCamera.AspectRatio oldRatio, boolean previewSizeChanged, boolean pictureSizeChanged) {
        if (mCameraLayout.isSurfaceViewRectChanged() || previewSizeChanged || pictureSizeChanged) {
            callbackOnShowPreviewCover();
        }
    }

    /**
     * Does nothing while the camera cannot take a surface; onCameraOpenSuccess calls it again, so
     * a surface that arrived before opening still gets attached.
     */
    protected void configSurface() {
        if (mCamera.canSetSurface()) {
            if (mSurfaceHolder != null) {
                mCamera.setSurface(mSurfaceHolder);
            } else if (mSurfaceTexture != null) {
                mCamera.setSurface(mSurfaceTexture);
            }
        }
    }

    /**
     * Clears whichever field is set, checking the holder first, and detaches it from the camera
     * only if the camera currently accepts a surface.
     */
    protected void destroySurface() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
            if (mCamera.canSetSurface()) {
                mCamera.setSurface((SurfaceHolder) null);
            }
        } else if (mSurfaceTexture != null) {
            mSurfaceTexture = null;
            if (mCamera.canSetSurface()) {
                mCamera.setSurface((SurfaceTexture) null);
            }
        }
    }

    protected void configAspectRatio() {
        if (mCamera.canSetAspectRatio()) {
            mOpenedCameraInfo.setCurrentAspectRatio(mPreviewParams.aspectRatio);
        }
    }

    /**
     * A null size from the config means no requested size, so it never counts as a change.
     */
    private boolean isPictureSizeChanged() {
        MTCamera.PictureSize expectedPictureSize = mCameraConfig.configPictureSize(mOpenedCameraInfo);
        return expectedPictureSize != null && !expectedPictureSize.equals(mOpenedCameraInfo.getCurrentPictureSize());
    }

    /**
     * A null preview size from the config falls back to 640x480, so with a null config answer a
     * current size of 1280x720 still reports a change.
     */
    private boolean isPreviewSizeChanged() {
        MTCamera.PictureSize expectedPictureSize = mCameraConfig.configPictureSize(mOpenedCameraInfo);
        MTCamera.PreviewSize expectedPreviewSize = mCameraConfig.configPreviewSize(mOpenedCameraInfo, expectedPictureSize);
        if (expectedPreviewSize == null) {
            expectedPreviewSize = new MTCamera.PreviewSize(640, 480);
        }
        if (!expectedPreviewSize.equals(mOpenedCameraInfo.getCurrentPreviewSize())) {
            AccountSdkLog.d("Preview size changed from " + mOpenedCameraInfo.getCurrentPreviewSize() + " to " + expectedPreviewSize);
            return true;
        }
        return false;
    }

    /**
     * Same 640x480 fallback as above; returns null when the size already matches, and callers pass
     * that null on to the parameter editor as is.
     */
    private MTCamera.PreviewSize getPreviewSizeFromConfig(MTCamera.PictureSize expectedPictureSize) {
        MTCamera.PreviewSize expectedPreviewSize = mCameraConfig.configPreviewSize(mOpenedCameraInfo, expectedPictureSize);
        if (expectedPreviewSize == null) {
            expectedPreviewSize = new MTCamera.PreviewSize(640, 480);
        }
        if (!expectedPreviewSize.equals(mOpenedCameraInfo.getCurrentPreviewSize())) {
            return expectedPreviewSize;
        }
        return null;
    }

    /**
     * Called when a new preview size has taken effect, so the layout can resize the surface to its
     * ratio.
     */
    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize previewSize) {
        mCameraLayout.setPreviewSize(previewSize);
        mCameraLayout.updateSurfaceViewRect();
    }

    /**
     * Returns the configured picture size only when it differs from the current one, otherwise
     * null.
     */
    private MTCamera.PictureSize getPictureSizeFromConfig() {
        MTCamera.PictureSize expectedPictureSize = mCameraConfig.configPictureSize(mOpenedCameraInfo);
        if (expectedPictureSize != null && !expectedPictureSize.equals(mOpenedCameraInfo.getCurrentPictureSize())) {
            return expectedPictureSize;
        }
        return null;
    }

    @Override
    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    /**
     * Returns the configured flash mode only if the opened camera supports it, otherwise null.
     */
    private MTCamera.FlashMode getFlashModeFromConfig() {
        MTCamera.FlashMode expectedFlashMode = mCameraConfig.configFlashMode(mOpenedCameraInfo);
        if (isSupport(expectedFlashMode)) {
            return expectedFlashMode;
        }
        return null;
    }

    /**
     * A null or unsupported configured mode falls back to the first supported entry of
     * DEFAULT_FOCUS_MODES; null results when none of them is supported.
     */
    private MTCamera.FocusMode getFocusModeFromConfig() {
        MTCamera.FocusMode expectedFocusMode = mCameraConfig.configFocusMode(mOpenedCameraInfo);
        if (expectedFocusMode != null && isSupport(expectedFocusMode)) {
            return expectedFocusMode;
        }

        // 返回一个可用的对焦模式
        for (MTCamera.FocusMode availableFocusMode : DEFAULT_FOCUS_MODES) {
            if (isSupport(availableFocusMode)) {
                return availableFocusMode;
            }
        }

        return null;
    }

    /**
     * The config may choose a facing; a null choice prefers front when present. If the chosen
     * facing is missing the other one is used: a config asking for BACK on a device with only a
     * front camera still yields the front id. A device with neither yields null.
     */
    private String getCameraId() {
        boolean hasBack = mCamera.hasBackFacingCamera();
        boolean hasFront = mCamera.hasFrontFacingCamera();

        MTCamera.Facing expectedFacing = mCameraConfig.configDefaultCamera(hasFront, hasBack);
        if (expectedFacing == null && hasFront) {
            expectedFacing = MTCamera.Facing.FRONT;
        } else if (expectedFacing == null && hasBack) {
            expectedFacing = MTCamera.Facing.BACK;
        }

        String cameraId = null;
        if (expectedFacing == MTCamera.Facing.FRONT && hasFront) {
            cameraId = mCamera.getFrontFacingCameraId();
        } else if (expectedFacing == MTCamera.Facing.BACK && hasBack) {
            cameraId = mCamera.getBackFacingCameraId();
        } else if (hasFront) { // Fall back to front facing camera
            cameraId = mCamera.getFrontFacingCameraId();
        } else if (hasBack) { // Fall back to back facing camera
            cameraId = mCamera.getBackFacingCameraId();
        }
        // 如果无可用的Camera id, 则无法打开.
        return cameraId;
    }

    /**
     * A null layout is ignored, leaving any previously set layout and callback in place.
     */
    private void initCameraLayout(MTCameraLayout cameraLayout) {
        if (cameraLayout != null) {
            cameraLayout.setCameraLayoutCallback(this);
            mCameraLayout = cameraLayout;
        }
    }

    /**
     * Gate for setPreviewSize, setPreviewParams, switchCamera and taking pictures: true while any
     * multi-step operation is under way or the camera itself reports it is busy.
     */
    @Override
    public boolean isCameraProcessing() {
        return mSettingPreviewSize.get() || mUpdatingPreviewParams.get() || mSwitchingCamera.get() || mSwitchingPreviewRatio.get() || mSettingPreviewSize.get() || mCamera.isCameraProcessing();
    }

    @Override
    public boolean canTakeJpegPicture() {
        return !isCameraProcessing() && mCamera.canTakeJpegPicture();
    }

    @Override
    public boolean hasBackFacingCamera() {
        return mCamera.hasBackFacingCamera();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mCamera.hasFrontFacingCamera();
    }


    @Override
    public boolean isBackFacingCameraOpened() {
        // Requires mCameraOpened, so this reads false between closing one camera and opening the
        // other during a switch.
        return mCamera.isBackFacingCameraOpened() && mCameraOpened;
    }

    @Override
    public boolean isPreviewing() {
        return mCamera.isPreviewing();
    }

    @Override
    public boolean isFirstFrameAvailable() {
        return mFirstFrameAvailable.get();
    }

    @Override
    public boolean isFrontFacingCameraOpened() {
        return mCamera.isFrontFacingCameraOpened() && mCameraOpened;
    }

    @Override
    public boolean isSupport(MTCamera.FocusMode focusMode) {
        // Always false before a camera has opened, because there is no camera info to check
        // against.
        return mOpenedCameraInfo != null && CameraUtils.isSupport(focusMode, mOpenedCameraInfo.getSupportedFocusModes());
    }

    @Override
    public boolean isOpened() {
        return mCamera.isOpened() && mCameraOpened;
    }

    /**
     * Rejected while busy, before the camera opens, or when the size equals the current one;
     * otherwise applied directly or through a preview restart.
     */
    @Override
    public void setPreviewSize(MTCamera.PreviewSize previewSize) {
        if (isCameraProcessing()) {
            AccountSdkLog.w("Can't set preview size for camera is busy.");
            return;
        }

        if (!isOpened()) {
            AccountSdkLog.w("Can't set preview size for camera is not opened.");
            return;
        }

        if (mOpenedCameraInfo == null) {
            AccountSdkLog.w("Can't set preview size for opened camera info is null.");
            return;
        }

        MTCamera.Size oldPreviewSize = mOpenedCameraInfo.getCurrentPreviewSize();
        if (oldPreviewSize != null && oldPreviewSize.equals(previewSize)) {
            AccountSdkLog.w("Can't set preview size for preview size not changed.");
            return;
        }

        // Set before either path so a concurrent operation is refused while the new size is being
        // applied.
        mSettingPreviewSize.set(true);
        // While previewing the size cannot be changed in place: the cover is shown, the size is
        // stored and preview is stopped; afterCameraStopPreview applies it and restarts, and
        // afterCameraStartPreview clears the flag.
        if (isPreviewing()) {
            callbackOnShowPreviewCover();
            mExpectedPreviewSize = previewSize;
            mCamera.stopPreview();
        } else {
            // Not previewing, so the size is applied at once and the operation ends here.
            mCamera.editParameters()
                    .setPreviewSize(previewSize)
                    .apply();

            onPreviewSizeChanged(previewSize);
            mSettingPreviewSize.set(false);
            // 正常无需判断 ratio 是否相同, 但 previewSize 手动设置, 所以需要判断.
            checkSizeRatio(mOpenedCameraInfo);
        }
    }

    @Override
    public boolean isSupport(MTCamera.FlashMode flashMode) {
        return mOpenedCameraInfo != null && CameraUtils.isSupport(flashMode, mOpenedCameraInfo.getSupportedFlashModes());
    }

    //------------------------------------------------------------
    //--------------------------LIFE CIRCLE-----------------------
    //------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Optionally brightens the window, tries to open the camera, then for activity containers
        // looks up the layout itself; other containers supply it later through onViewCreated.
        AccountSdkLog.d("onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        if (mContainer.getActivity() != null && mHighlightScreen) {
            AccountSdkLog.d("Highlight screen.");
            Window window = mContainer.getActivity().getWindow();
            // The brightness mode is read with a default of 0; only automatic mode gets the 0.7
            // window override.
            if (Settings.System.getInt(mContainer.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = WINDOW_BRIGHTNESS;
                window.setAttributes(layoutParams);
            }
        }

        onCreate(mContainer, savedInstanceState);

        if (mContainer.isActivity()) {
            MTCameraLayout cameraLayout = (MTCameraLayout) mContainer.findViewById(mCameraLayoutId);
            initCameraLayout(cameraLayout);
            onViewCreated(mContainer, cameraLayout, savedInstanceState);
        }
    }

    /**
     * Opening here only happens when permission was already granted before creation; otherwise
     * onStart or the runtime grant opens it.
     */
    protected void onCreate(MTCameraContainer container, Bundle savedInstanceState) {
        // 用户可能在 onCreate 之前就允许权限, 这种情况下可以直接打开相机
        if (isCameraPermissionGranted()) {
            AccountSdkLog.d("Open camera onCreate");
            // Set before opening so onStart does not open the camera again.
            mOpenCameraOnCreate = true;
            openCamera();
        } else {
            AccountSdkLog.w("Failed to open camera on start due to camera permission denied at runtime.");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Used by containers that are not activities, once their view exists.
        MTCameraLayout cameraLayout = (MTCameraLayout) mContainer.findViewById(mCameraLayoutId);
        initCameraLayout(cameraLayout);
        onViewCreated(mContainer, cameraLayout, savedInstanceState);
    }

    /**
     * Gives the layout the configured params before the camera opens so the display area is laid
     * out early; only a copy is configured, mPreviewParams itself stays unchanged until the camera
     * opens.
     */
    protected void onViewCreated(MTCameraContainer container, MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        // Set fps enabled
        cameraLayout.setFpsEnabled(mFpsEnabled);

        // Set extra gesture detector
        cameraLayout.setExtraGestureDetector(mGestureDetector);

        // Set preview params
        MTCamera.PreviewParams previewParams = mPreviewParams.copy();
        previewParams = mCameraConfig.configPreviewParams(previewParams);
        cameraLayout.setPreviewParams(previewParams);

        // Update display rect on surface
        cameraLayout.updateDisplayRect();
    }

    @Override
    public void onStart() {
        // The cover goes up first, so the preview stays hidden until its first frame.
        AccountSdkLog.d("onStart() called");
        callbackOnShowPreviewCover();

        // 如果 onCreate 已打开, 此处则不打开
        if (!mOpenCameraOnCreate) {
            if (isCameraPermissionGranted()) {
                AccountSdkLog.d("Open camera onStart");
                openCamera();
            } else {
                AccountSdkLog.w("Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    /**
     * When no camera id is available nothing is opened and no failure callback is raised here.
     */
    private void openCamera() {
        String cameraId = getCameraId();
        if (!TextUtils.isEmpty(cameraId)) {
            mCamera.openCamera(cameraId, OPEN_CAMERA_TIMEOUT);
        }
    }

    @Override
    public void startPreview() {
        mCamera.startPreview();
    }

    @Override
    public void stopPreview() {
        mCamera.stopPreview();
    }

    @Override
    public void onResume() {
        // Orientation is tracked only while resumed; preview starts only when the camera state
        // allows it.
        AccountSdkLog.d("onResume() called");
        mOrientationUpdater.enable();

        if (mCamera.canStartPreview()) {
            mCamera.startPreview();
        }
    }

    @Override
    public void onPause() {
        // mShowCover is cleared before stopping preview; afterCameraStopPreview sets it back.
        AccountSdkLog.d("onPause() called");
        mOrientationUpdater.disable();

        mShowCover.set(false);
        mCamera.stopPreview();
    }

    @Override
    public void onStop() {
        // The switch flags are cleared before closing so onCameraClosed does not reopen the other
        // camera and no half-finished switch survives the stop.
        AccountSdkLog.d("onStop() called");
        mSwitchingCamera.set(false);
        mSwitchingPreviewRatio.set(false);
        mCamera.clearCameraActions();
        mCamera.closeCamera();

        callbackOnShowPreviewCover();
    }

    @Override
    public void afterCameraStopPreview(BaseCamera baseCamera) {
        super.afterCameraStopPreview(baseCamera);
        mInternalFirstFrameSign.set(true);
        mFirstFrameAvailable.set(false);
        mShowCover.set(true);
        mMainHandler.removeMessages(MSG_CHECK_PERMISSION_DENIED);
        if (mSwitchingCamera.get()) {
            mCamera.closeCamera();
        } else if (mSwitchingPreviewRatio.get()) {
            MTCamera.PictureSize expectedPictSize = getPictureSizeFromConfig();
            MTCamera.PreviewSize expectedPrevSize = getPreviewSizeFromConfig(expectedPictSize);
            mCamera.editParameters()
                    .setPictureSize(expectedPictSize)
                    .setPreviewSize(expectedPrevSize)
                    .apply();
            // Runs after apply so the surface rect is computed from the newly set preview size.
            updateSurfaceViewRect();
            mCamera.startPreview();
        } else if (mSettingPreviewSize.get() && mExpectedPreviewSize != null) {
            mCamera.editParameters()
                    .setPreviewSize(mExpectedPreviewSize)
                    .apply();
            onPreviewSizeChanged(mExpectedPreviewSize);
            mCamera.startPreview();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the camera for good; the instance is not expected to reopen it afterwards.
        AccountSdkLog.d("onDestroy() called");
        mCamera.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AccountSdkLog.d("onSaveInstanceState() called with: outState = [" + outState + "]");
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surface) {
        // Treated the same as a change: the surface is stored and attached.
        AccountSdkLog.d("onSurfaceCreated() called with: surface = [" + surface + "]");
        onSurfaceChanged(surface);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surface) {
        // Stores the holder and attaches it now if the camera can take a surface, otherwise on
        // open.
        AccountSdkLog.d("onSurfaceChanged() called with: surface = [" + surface + "]");
        mSurfaceHolder = surface;
        configSurface();
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture surface) {
        // Treated the same as a change: the texture is stored and attached.
        AccountSdkLog.d("onSurfaceCreated() called with: surface = [" + surface + "]");
        onSurfaceChanged(surface);
    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surface) {
        // Stores the texture and attaches it now if the camera can take a surface, otherwise on
        // open.
        AccountSdkLog.d("onSurfaceChanged() called with: surface = [" + surface + "]");
        mSurfaceTexture = surface;
        configSurface();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        // Stores the passed surface first; destroySurface then clears whichever field it finds
        // set, holder first, and detaches it from the camera.
        AccountSdkLog.d("onSurfaceDestroyed() called with: surface = [" + surface + "]");
        mSurfaceTexture = surface;
        destroySurface();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surface) {
        super.onSurfaceDestroyed(surface);
        // Stores the passed holder first so destroySurface finds it set, then clears it and
        // detaches it from the camera.
        AccountSdkLog.d("onSurfaceDestroyed() called with: surface = [" + surface + "]");
        mSurfaceHolder = surface;
        destroySurface();
    }

    @Override
    public void takeJpegPicture(boolean anim) {
        // Single-shot form: preview is not restarted after the picture.
        takeJpegPicture(anim, false);
    }

    @Override
    public void takeJpegPicture(boolean anim, boolean continuePreview) {
        // When refused, the failure hook runs; the rotation passed to the camera comes from the
        // camera info and the device orientation snapped at this moment.
        if (canTakeJpegPicture()) {
            if (mCamera.canTakeJpegPicture()) {
                mContinuePreview = continuePreview;
                mDeviceOrientationOfTakePicture = mOrientationUpdater.getOrientation();
                int rotation = CameraUtils.getPictureRotation(mOpenedCameraInfo, mDeviceOrientationOfTakePicture);
                mCamera.takeJpegPicture(rotation, false, anim);
            }
        } else {
            AccountSdkLog.w("Current camera state is not allow to take jpeg picture.");
            onTakePictureFailed();
        }
    }

    @Override
    public void autoFocus(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas) {
        // Requests are silently dropped when the camera cannot focus in its current state.
        if (mCamera.canAutoFocus()) {
            mCamera.autoFocus(focusAreas, meteringAreas);
        }
    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusSuccess() {

    }

    @Override
    public void onAutoFocusFailed() {

    }

    @Override
    public void onAutoFocusCanceled() {

    }

    @Override
    public void onCameraOpenSuccess(BaseCamera base, CameraInfoImpl cameraInfo) {
        // Order matters: the camera info is stored first because every later step reads it, params
        // and ratio are set before the sizes are derived, and the surface is attached before
        // parameters are applied.
        mCameraOpened = true;
        // Clearing this lets a later onStart open the camera again after a stop.
        mOpenCameraOnCreate = false;
        //保存Camera基本信息
        mOpenedCameraInfo = cameraInfo;
        //设置预览参数
        configPreviewParams();
        //设置宽高
        configAspectRatio();


        //设置预览显示的角度
        configDisplayOrientation();
        //设置预览 Surface
        configSurface();

        //取得需要的本地配置
        MTCamera.PictureSize expectedPictureSize = getPictureSizeFromConfig();
        // Sizes, flash, focus, fps, OIS and beauty level are all read from the config and applied
        // in one editor batch below.
        MTCamera.PreviewSize expectedPreviewSize = getPreviewSizeFromConfig(expectedPictureSize);
        MTCamera.FlashMode expectedFlashMode = getFlashModeFromConfig();
        MTCamera.FocusMode expectedFocusMode = getFocusModeFromConfig();
        int expectedPreviewFps = getPreviewFpsFromConfig();
        boolean meiosOis = getMeiosOisFromConfig();
        int meiosBeautyLevel = getMeiosBeautyLevelFromConfig();

        //参数设置
        mCamera.editParameters()
                .setPictureSize(expectedPictureSize)
                .setPreviewSize(expectedPreviewSize)
                .setFlashMode(expectedFlashMode)
                .setFocusMode(expectedFocusMode)
                .setPreviewFps(expectedPreviewFps)
                .setMeiosOisEnabled(meiosOis)
                .setMeiosBeautyLevel(meiosBeautyLevel)
                .apply();

        //设置Camera开启状态
        mCameraLayout.setCameraOpened(true);

        // Runs after apply so the surface fits the preview size that was actually set.
        updateSurfaceViewRect();

        // Supported picture and preview sizes are saved per facing for later use without opening
        // the camera.
        Context context = mContainer.getContext();
        if (context != null) {
            // 保存设备支持的拍照尺寸
            CameraStore.setSupportedPictureSizes(context, cameraInfo.getFacing(), cameraInfo.getSupportedPictureSizes());
            // 保存设备支持的预览尺寸
            CameraStore.setSupportedPreviewSizes(context, cameraInfo.getFacing(), cameraInfo.getSupportedPreviewSizes());
        }
        // A freshly opened camera has no first frame yet and no preview-size operation pending.
        mFirstFrameAvailable.set(false);
        mSettingPreviewSize.set(false);
    }

    @Override
    public void onCameraOpenFailed(BaseCamera base, MTCamera.CameraError error) {
        // Only open errors and permission denials lead to the security check; other errors just
        // clear the open-on-create flag.
        mOpenCameraOnCreate = false;
        switch (error) {
            case OPEN_CAMERA_ERROR:
            case CAMERA_PERMISSION_DENIED:
                // 检查是否被安全软件禁用
                checkSecurityPrograms();
                break;
        }
    }

    @Override
    public void onCameraError(MTCamera.CameraError error) {
        // A failure to read camera info is treated like a blocked camera and also checked against
        // security programs.
        super.onCameraError(error);
        if (error == MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO) {
            checkSecurityPrograms();
        }
    }

    /**
     * A non-empty list means a known security program is installed and is passed to the hook; an
     * empty list leads to the unknown-program hook instead.
     */
    private void checkSecurityPrograms() {
        // open camera failed可能是因为被安全软件禁用
        List<MTCamera.SecurityProgram> doubtfulSecurityPrograms = getDoubtfulSecurityPrograms();
        if (!doubtfulSecurityPrograms.isEmpty()) {
            onCameraPermissionDeniedBySecurityPrograms(mSecurityPrograms);
        } else {
            // 手机中未找到可疑安全软件
            onCameraPermissionDeniedByUnknownSecurityPrograms();
        }
    }

    private List<MTCamera.SecurityProgram> getDoubtfulSecurityPrograms() {
        // Looks up only when the cache is empty and a context exists; a nonzero extra resource is
        // used in place of the built-in list, not in addition to it.
        Context context = mContainer.getContext();
        if (mSecurityPrograms.isEmpty() && context != null) {
            SecurityProgramsFinder securityProgramsFinder = new SecurityProgramsFinder(context);
            if (mExtraSecurityPrograms != 0) {
                List<MTCamera.SecurityProgram> extraSecurityPrograms = securityProgramsFinder.findSecurityPrograms(mExtraSecurityPrograms);
                if (extraSecurityPrograms != null) {
                    mSecurityPrograms.addAll(extraSecurityPrograms);
                }
            } else {
                List<MTCamera.SecurityProgram> cameraSecurityPrograms = securityProgramsFinder.findSecurityPrograms(R.xml.accountsdk_mtcamera_security_programs);
                if (cameraSecurityPrograms != null) {
                    mSecurityPrograms.addAll(cameraSecurityPrograms);
                }
            }
        }
        return mSecurityPrograms;
    }

    @Override
    public void afterTakePicture() {
        // Preview restarts only when the picture was requested with continuePreview.
        if (mContinuePreview) {
            mCamera.startPreview();
        }
    }

    @Override
    public void onJpegPictureTaken(MTCamera.PictureInfo pictureInfo) {
        // For one device model with the front camera, only the image bounds are decoded and the
        // pixel counts compared: 4000x3000 against a reported 3000x4000 passes (12,000,000 each),
        // while a different count makes the callback return without filling any fields.
        if ("GN151".equalsIgnoreCase(Build.MODEL) && isFrontFacingCameraOpened() && pictureInfo.data != null) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(pictureInfo.data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, new Rect(), options);
            MTCamera.Size currentPictureSize = mOpenedCameraInfo.getCurrentPictureSize();
            if (!(currentPictureSize.width * currentPictureSize.height == options.outWidth * options.outHeight)) {
                // 该机型前置拍照尺寸与实际图片尺寸不一致时, 不处理此次拍照结果
                return;
            }
        }
        // 原始 exif 分析
        Context context = mContainer.getContext();
        if (context != null) {
            // Mirror flag and rotation are derived from the facing and, for rotation, the JPEG
            // data and the sensor orientation.
            pictureInfo.needMirror = ExifUtils.isNeedMirror(context, mOpenedCameraInfo.getFacing() == MTCamera.Facing.FRONT);
            pictureInfo.rotation = ExifUtils.getRotationAngle(context, pictureInfo.data, mOpenedCameraInfo.getFacing() == MTCamera.Facing.FRONT, mOpenedCameraInfo.getOrientation());
        } else {
            // Without a context the picture is treated as unmirrored and unrotated.
            pictureInfo.needMirror = false;
            pictureInfo.rotation = 0;
            AccountSdkLog.e("Failed to init mirror flag and rotation as context is null.");
        }
        // exif is built from the derived rotation and mirror flag, while exifRotation is read from
        // the JPEG data itself.
        pictureInfo.exif = ExifUtils.getExif(pictureInfo.rotation, pictureInfo.needMirror);
        pictureInfo.exifRotation = ExifUtils.getOrientationFromCameraData(pictureInfo.data);
        pictureInfo.aspectRatio = mOpenedCameraInfo.getCurrentAspectRatio();
        pictureInfo.deviceOrientation = mDeviceOrientationOfTakePicture;

        // 最终确定裁剪区域
        RectF displayRect = mCameraLayout.getDisplayRectOnSurface();
        // A per-facing stored adjustment is read; the next line treats 1, 2 and 3 as quarter turns
        // and any other value as degrees already.
        int adjustPictureOrientation = CameraStore.getAdjustPictureOrientation(context, mOpenedCameraInfo.getFacing());
        // 1 ~ 3 表示 90 度的倍数, 换算成角度
        int adjustDegrees = adjustPictureOrientation == 1 || adjustPictureOrientation == 2 || adjustPictureOrientation == 3
                ? adjustPictureOrientation * 90 : adjustPictureOrientation;
        // Device 90 with adjustment 3 gives (90 + 270) % 360 = 0, so no swap; device 90 with
        // adjustment 0 gives 90, so the rect is transposed.
        int rotation = (pictureInfo.deviceOrientation + adjustDegrees) % 360;
        // At 0 or 180 the picture axes match the display rect; at 90 or 270 left/top and
        // right/bottom are swapped, so (0.1, 0.2, 0.9, 0.8) becomes (0.2, 0.1, 0.8, 0.9).
        if (rotation == 0 || rotation == 180) {
            pictureInfo.cropRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        } else {
            pictureInfo.cropRect = new RectF(displayRect.top, displayRect.left, displayRect.bottom, displayRect.right);
        }
        AccountSdkLog.d("On jpeg picture taken: " + pictureInfo);
    }

    @Override
    public void onCameraPrepared(BaseCamera base) {
        // Preview starts only when the camera state allows it.
        if (mCamera.canStartPreview()) {
            // 确保预览中
            mCamera.startPreview();
        }
    }

    @Override
    public void beforeCameraStartPreview(BaseCamera baseCamera) {
        // Cleared so the later permission check judges only frames from this preview session.
        mHasPreviewData.set(false);
        checkSizeRatio(mOpenedCameraInfo);
    }

    /**
     * Only logs a warning when picture and preview ratios differ by more than 0.05: 4000x3000
     * (1.333) with 1920x1080 (1.778) warns, with 1440x1080 (1.333) it does not. Nothing is
     * changed.
     */
    private void checkSizeRatio(MTCamera.CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            MTCamera.Size pictureSize = cameraInfo.getCurrentPictureSize();
            MTCamera.Size previewSize = cameraInfo.getCurrentPreviewSize();
            if (pictureSize != null && previewSize != null) {
                float pictureRatio = pictureSize.width * 1.0f / pictureSize.height;
                float previewRatio = previewSize.width * 1.0f / previewSize.height;
                if (Math.abs(pictureRatio - previewRatio) > 0.05f) {
                    AccountSdkLog.w("Picture size ratio [" + pictureSize + ", " + pictureRatio
                            + "] must equal to preview size ratio [" + previewSize + ", " + previewRatio + "].");
                }
            }
        }
    }

    @Override
    void setInternalFirstFrameCallbackEnabled(boolean enabled) {
        // Lets the host take over first-frame detection and signal it through
        // dispatchFirstFrameCallback.
        mInternalFirstFrameCallbackEnabled.set(enabled);
    }

    @Override
    void dispatchFirstFrameCallback() {
        // Guarded by mFirstFrameAvailable, so repeated calls in one preview session fire only
        // once.
        if (!mFirstFrameAvailable.get()) {
            onFirstFrameAvailable();
        }
    }

    protected void onFirstFrameAvailable() {
        // During a ratio switch the first frame finishes it with a 50 ms hide delay; otherwise the
        // cover is hidden with no delay.
        AccountSdkLog.d("On first frame available.");
        mFirstFrameAvailable.set(true);
        if (mSwitchingPreviewRatio.get()) {
            afterAspectRatioChanged(mOpenedCameraInfo.getCurrentAspectRatio(), 50);
        } else {
            callbackOnHidePreviewCover(0);
        }
    }


    @Override
    public void beforeCameraStopPreview(BaseCamera baseCamera) {
        super.beforeCameraStopPreview(baseCamera);
    }

    /**
     * During a camera switch the cover also needs mShowPreviewCoverOnSwitchCamera; in every case
     * mShowCover must be set.
     */
    private void callbackOnShowPreviewCover() {
        boolean showCover;
        if (mSwitchingCamera.get()) {
            showCover = mShowCover.get() && mShowPreviewCoverOnSwitchCamera;
        } else {
            showCover = mShowCover.get();
        }
        if (showCover) {
            onShowPreviewCover();
        }
    }

    private void callbackOnHidePreviewCover(long delay) {
        // Posted even with zero delay, so hiding always runs on the main thread after the current
        // message.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onHidePreviewCover();
            }
        }, delay);
    }

    protected void onShowPreviewCover() {
        AccountSdkLog.d("onShowPreviewCover() called");
        // The layout may not exist yet when a cover callback arrives early.
        if (mCameraLayout != null) {
            mCameraLayout.showPreviewCover();
        }
    }

    protected void onHidePreviewCover() {
        AccountSdkLog.d("onHidePreviewCover() called");
        if (mCameraLayout != null) {
            mCameraLayout.hidePreviewCover();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Frames may arrive off the main thread; the sign is cleared before posting so only one
        // first-frame post happens per session, and the handler runs it on the main thread.
        mHasPreviewData.set(true);
        // 内部第一帧回调, 该回调在主线程中执行
        if (mInternalFirstFrameCallbackEnabled.get() && mInternalFirstFrameSign.get()) {
            mInternalFirstFrameSign.set(false);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    @Override
    public void afterCameraStartPreview(BaseCamera baseCamera) {
        // In priority order: a camera switch finishes, a pending preview-size operation ends with
        // a ratio check, and otherwise the delayed no-data check is scheduled. Layout animation is
        // enabled in every case.
        if (mSwitchingCamera.get()) {
            afterSwitchCamera();
        } else if (mSettingPreviewSize.get()) {
            mSettingPreviewSize.set(false);
            // 正常无需判断 ratio 是否相同, 但 previewSize 手动设置, 所以需要判断.
            checkSizeRatio(mOpenedCameraInfo);
        } else {
            checkPermissionDeniedByHasPreviewData();
        }
        mCameraLayout.setAnimEnabled(true);
    }

    protected void afterAspectRatioChanged(MTCamera.AspectRatio currentRatio, int hidePreviewCoverDelay) {
        // Both flags are cleared because a ratio switch may have been started by setPreviewParams;
        // the cover is hidden only while previewing with a first frame, which on the direct path
        // is already true from the earlier preview.
        mSwitchingPreviewRatio.set(false);
        mUpdatingPreviewParams.set(false);
        if (isPreviewing() && isFirstFrameAvailable()) {
            callbackOnHidePreviewCover(hidePreviewCoverDelay);
        }
        AccountSdkLog.d("----------------------- Switch Aspect Ratio Finish ------------------------");
    }

    private void checkPermissionDeniedByHasPreviewData() {
        // 延时检测是否有预览数据, 若无则视为相机权限可能被禁止
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_PERMISSION_DENIED, 3500L);
    }

    @Override
    public void onCameraClosed(BaseCamera base) {
        // During a switch the other camera is opened with the stored id; otherwise layout
        // animation is turned off. Either way the camera counts as closed and the cover is shown.
        if (mSwitchingCamera.get() && !TextUtils.isEmpty(mSwitchCameraId)) {
            AccountSdkLog.d("Open the other one camera.");
            mCamera.openCamera(mSwitchCameraId, OPEN_CAMERA_TIMEOUT);
        } else {
            mCameraLayout.setAnimEnabled(false);
        }
        mCameraOpened = false;
        mShowCover.set(true);
        callbackOnShowPreviewCover();
    }

    //------------------------------------------------------------
    //-------------------------CAMERA FUNCTION--------------------
    //------------------------------------------------------------

    @Override
    public boolean setFlashMode(MTCamera.FlashMode flashMode) {
        // Refused during a camera or ratio switch; returns the editor's apply result only when
        // allowed, otherwise false.
        if (mCamera.canSetFlashMode()
                && !mSwitchingCamera.get()
                && !mSwitchingPreviewRatio.get()) {
            return mCamera.editParameters()
                    .setFlashMode(flashMode)
                    .apply();
        } else {
            AccountSdkLog.w("Current camera state is not allow to set flash mode.");
        }
        return false;
    }

    @Override
    public boolean setFocusMode(MTCamera.FocusMode focusMode) {
        // A null or unsupported mode is replaced by the first supported entry of
        // DEFAULT_FOCUS_MODES; false is returned when the camera state refuses or no default is
        // supported.
        if (mCamera.canSetFocusMode()) {
            boolean isSetSuccess = false;
            if (focusMode == null || !isSupport(focusMode)) {
                // 设置一个可用的对焦模式
                for (MTCamera.FocusMode availableFocusMode : DEFAULT_FOCUS_MODES) {
                    if (isSupport(availableFocusMode)) {
                        isSetSuccess = mCamera.editParameters()
                                .setFocusMode(availableFocusMode)
                                .apply();
                        break;
                    }
                }
            } else {
                isSetSuccess = mCamera.editParameters()
                        .setFocusMode(focusMode)
                        .apply();
            }
            return isSetSuccess;
        }
        return false;
    }

    @Override
    public void setVideoStabilization(boolean isVideoStabilization) {
        // Ignored when the camera cannot set stabilization in its current state.
        if (mCamera.canSetVideoStabilization()) {
            mCamera.editParameters()
                    .setVideoStabilization(isVideoStabilization)
                    .apply();
        }
    }

    @Override
    public void setMeiosPreviewFpsRange(int min, int max) {
        // Unlike flash and focus, this setter and the ones below apply without checking camera
        // state or ongoing operations.
        mCamera.editParameters()
                .setMeiosPreviewFpsRange(min, max)
                .apply();
    }

    @Override
    public void setMeiosOisEnabled(boolean isEnable) {
        mCamera.editParameters()
                .setMeiosOisEnabled(isEnable)
                .apply();
    }

    @Override
    public void setMeiosBeautyLevel(int meiosBeautyLevel) {
        mCamera.editParameters()
                .setMeiosBeautyLevel(meiosBeautyLevel)
                .apply();
    }

    @Override
    public void setPreviewFps(int previewFps) {
        mCamera.editParameters()
                .setPreviewFps(previewFps)
                .apply();
    }

    @Override
    public void setExposure(int value) {
        mCamera.editParameters()
                .setExposure(value)
                .apply();
    }

    @Override
    public boolean setZoom(int level) {
        // Returns whatever the parameter editor's apply reports.
        return mCamera.editParameters()
                .setZoom(level)
                .apply();
    }

    @Override
    public synchronized void switchCamera() {
        // Only while previewing and idle: the opposite-facing id is chosen, preview is stopped,
        // afterCameraStopPreview closes the camera, onCameraClosed opens the new id, and
        // afterCameraStartPreview calls afterSwitchCamera.
        if (isPreviewing() && !isCameraProcessing()) {
            if (!isCameraProcessing()) {
                // Reset so a stale target from an earlier switch is never reused.
                mSwitchingCamera.set(false);
                mSwitchCameraId = null;
                if (mCamera.isFrontFacingCameraOpened() && mCamera.hasBackFacingCamera()) {
                    mSwitchCameraId = mCamera.getBackFacingCameraId();
                } else if (mCamera.isBackFacingCameraOpened() && mCamera.hasFrontFacingCamera()) {
                    mSwitchCameraId = mCamera.getFrontFacingCameraId();
                }
                // With no camera of the other facing nothing happens and no hook runs.
                if (!TextUtils.isEmpty(mSwitchCameraId)) {
                    // The hook runs before the flag is set, so isCameraProcessing is still false
                    // inside it.
                    beforeSwitchCamera();
                    AccountSdkLog.d("----------------------- Switch Camera Start ------------------------");
                    AccountSdkLog.d("Switch camera from front facing to back facing.");
                    // Set before stopping so the stop and close callbacks take the switch path.
                    mSwitchingCamera.set(true);
                    AccountSdkLog.d("Close current opened camera.");
                    if (mCamera.isPreviewing()) {
                        mCamera.stopPreview();
                    } else {
                        // If preview already stopped, the camera is closed directly and
                        // onCameraClosed continues the switch.
                        mCamera.closeCamera();
                    }
                }
            } else {
                AccountSdkLog.w("Failed to switch camera for camera is processing.");
            }
        } else {
            AccountSdkLog.w("You must start preview before switch camera.");
        }
    }

    /**
     * Override hook run just before a camera switch begins.
     */
    protected void beforeSwitchCamera() {
    }

    protected void afterSwitchCamera() {
        // Clearing the flag ends the switch so isCameraProcessing no longer blocks other
        // operations.
        mSwitchingCamera.set(false);
        AccountSdkLog.d("Switch camera success.");
        AccountSdkLog.d("----------------------- Switch Camera Finish ------------------------");
    }

    @Override
    public MTCamera.PreviewParams getPreviewParams() {
        // A copy, so callers cannot change the live params without going through setPreviewParams.
        return mPreviewParams.copy();
    }

    @Override
    public synchronized void setPreviewParams(MTCamera.PreviewParams params) {
        // Only accepted while previewing and idle; for full screen the passed object's margins are
        // zeroed in place, so the caller's instance is changed too.
        boolean inProcessing = isCameraProcessing();
        boolean inPreviewing = isPreviewing();
        if (!inProcessing && inPreviewing) {
            if (params != null && params.aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
                // 全屏
                if (params.previewMarginTop != 0) {
                    params.previewMarginTop = 0;
                    AccountSdkLog.w("Rest preview margin top 0.");
                }
                if (params.previewMarginBottom != 0) {
                    params.previewMarginBottom = 0;
                    AccountSdkLog.w("Rest preview margin bottom 0.");
                }
                if (params.previewMarginLeft != 0) {
                    params.previewMarginLeft = 0;
                    AccountSdkLog.w("Rest preview margin left 0.");
                }
                if (params.previewMarginRight != 0) {
                    params.previewMarginRight = 0;
                    AccountSdkLog.w("Rest preview margin right 0.");
                }
            }
            AccountSdkLog.d("Set preview params: " + params);
            // Set before configPreviewParams, which clears it at once on no change, or leaves it
            // for afterAspectRatioChanged.
            mUpdatingPreviewParams.set(true);
            configPreviewParams(params);
        } else {
            AccountSdkLog.w("Failed to set preview params: "
                    + "isCameraProcessing = " + inProcessing + "; "
                    + "isPreviewing = " + inPreviewing);
        }
    }

    /**
     * Override hook that receives the snapped orientation (0, 90, 180 or 270), called only when it
     * changes.
     */
    protected void onDeviceFormatOrientationChanged(int rotation) {

    }

    /**
     * Override hook that receives the raw sensor degrees on every known orientation event.
     */
    protected void onDeviceOrientationChanged(int orientation) {

    }

    private boolean isCameraPermissionGranted() {
        Context context = mContainer.getContext();
        // False without a context, so no camera is opened from a detached container.
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The last index of the camera permission is used; the camera opens only when that entry
        // was granted on API 23 or later.
        int cameraIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                cameraIndex = i;
            }
        }
        if (cameraIndex != -1 && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && grantResults[cameraIndex] == PackageManager.PERMISSION_GRANTED) {
                onCameraPermissionGrantedAtRuntime();
            }
        }
    }

    protected void onCameraPermissionGrantedAtRuntime() {
        // 用户授权了, 获取Camera权限
        AccountSdkLog.d("Camera permission has been granted at runtime.");
        AccountSdkLog.d("Open camera on permission granted.");
        // Opening only from IDLE avoids a second open when the camera is already opening or open.
        if (mCamera.getState() == StateCamera.State.IDLE) {
            // 相机处于空闲状态时才打开
            openCamera();
        }
    }

    /**
     * Override hook; the default only logs the programs found.
     */
    protected void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> doubtfulSecurityPrograms) {
        // 手机中找到可疑安全软件
        AccountSdkLog.w("Doubtful security programs: " + doubtfulSecurityPrograms);
    }

    /**
     * Override hook; the default only logs.
     */
    protected void onCameraPermissionDeniedByUnknownSecurityPrograms() {
        // 手机中未找到可疑安全软件
        AccountSdkLog.w("Camera permission denied by unknown security programs.");
    }

    /**
     * Snaps raw sensor degrees to 0, 90, 180 or 270, keeping the previous value near boundaries so
     * the result does not flicker.
     */
    private class DeviceOrientationUpdater extends OrientationEventListener {

        /**
         * Starts at 0 until the first event inside a band arrives.
         */
        private int mOrientation;
        private static final int ANGLE_45 = 45;
        private static final int ANGLE_135 = 135;
        private static final int ANGLE_225 = 225;
        private static final int ANGLE_315 = 315;

        public DeviceOrientationUpdater(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown orientation events are ignored, keeping the last snapped value.
            if (orientation != ORIENTATION_UNKNOWN) {
                int format = faultTolerant(orientation, mOrientation);
                if (mOrientation != format) {
                    mOrientation = format;
                    onDeviceFormatOrientationChanged(format);
                }
                onDeviceOrientationChanged(orientation);
            }
        }

        public int getOrientation() {
            return mOrientation;
        }

        // 在各方向边界附近保留上一次的方向, 避免来回抖动
        private int faultTolerant(int orientation, int lastOrientation) {
            // Readings 41–49, 131–139, 221–229 and 311–319 keep the last value: from 0, a reading
            // of 45 stays 0 and 50 gives 90; from 90, a reading of 45 stays 90.
            int result = lastOrientation;
            if (orientation >= 0 && orientation <= 40 || orientation < 360 && orientation >= 320) {
                result = 0;
            } else if (orientation >= 50 && orientation <= 130) {
                result = 90;
            } else if (orientation >= 140 && orientation <= 220) {
                result = 180;
            } else if (orientation >= 230 && orientation <= 310) {
                result = 270;
            }
            return result;
        }
    }

    /**
     * Runs on the main looper and holds the camera through a weak reference, so a pending delayed
     * message does not keep the instance alive.
     */
    private static class MainHandler extends Handler {

        private WeakReference<MTCameraImpl> mWeakHolder;

        public MainHandler(MTCameraImpl cameraImpl) {
            super(Looper.getMainLooper());
            mWeakHolder = new WeakReference<>(cameraImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the instance has been collected the message is dropped.
            MTCameraImpl mtCameraImpl = mWeakHolder.get();
            if (mtCameraImpl != null) {
                switch (msg.what) {
                    case MSG_CHECK_PERMISSION_DENIED:
                        StateCamera camera = mtCameraImpl.mCamera;
                        Context context = mtCameraImpl.mContainer.getContext();
                        boolean hasPreviewData = mtCameraImpl.mHasPreviewData.get();
                        // 预览中却没有预览数据, 且装有该安全软件时, 视为相机权限被禁止
                        if (context != null && camera != null && camera.isPreviewing() && !hasPreviewData) {
                            // Only when one particular app package is installed is the silence
                            // reported as a permission denial, which runs the security-program
                            // check through onCameraOpenFailed.
                            boolean hasVivoSecurityApp = CameraUtils.isAppInstalled(context, "com.iqoo.secure");
                            if (hasVivoSecurityApp) {
                                AccountSdkLog.w("Failed to open camera, maybe the camera permission is denied.");
                                mtCameraImpl.onCameraOpenFailed(camera, MTCamera.CameraError.CAMERA_PERMISSION_DENIED);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
