/*
 * Wraps the legacy android.hardware.Camera API behind AbsBaseCamera. At construction it records
 * one info object per device camera. openCamera then opens one by id on the camera thread, and
 * setSurface binds a surface. A ParametersEditorImpl applies the preview size, and startPreview
 * streams frames through three rotating callback buffers; autofocus and JPEG capture also run
 * against the open camera. Shared state is the Camera handle, mOpenedCameraInfo and the surface,
 * size, prepared, previewing and focusing flags, which decide whether each step may run. The
 * static SIGN gate makes a timed open wait until the previous camera has been released or has
 * failed to open.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.util.CameraUtils;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Camera
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public class BaseCameraImpl extends AbsBaseCamera {
    private static final String TAG = "BaseCamera";
    // Milliseconds autoFocus waits for the device's focus callback before its own fallback reports
    // completion on the main thread.
    private static final int FOCUS_CALLBACK_TIMEOUT = 3000;
    // Static, so it is shared by every instance. It starts open, so the first timed open does not
    // wait. A timed open closes it, and onCameraClosed or onCameraOpenFailed reopens it, so the
    // next timed open blocks until the current camera is gone.
    private static final ConditionVariable SIGN = new ConditionVariable(true);

    private Context mContext;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceTexture mSurfaceTexture;
    // Fallback posted to the main thread by autoFocus; removed when the device callback arrives or
    // when focus setup throws, and replaced by each new trigger.
    private Runnable mFocusDelayCallback;
    private boolean mIsFocusing;

    // Ringer mode saved by beforeTakePicture so afterTakePicture can put it back.
    private int mRingerMode;
    // playSound of the capture in progress; when false on API 23 or lower, the ringer is silenced
    // around the shot.
    private boolean mPlaySound;

    // Set by apply once a preview size is applied; startPreview and checkCameraPrepared need it;
    // cleared on close.
    private boolean mIsPreviewSizeSet;
    private boolean mIsSurfaceSet;
    // True only between a successful device startPreview and a successful stopPreview; gates
    // focus, capture and stop.
    private boolean mIsPreviewing;
    // Keeps onCameraPrepared from firing twice; cleared on open, on close and when a surface is
    // removed, so preparation is reported again after those.
    private boolean mIsCameraPrepared;

    // Capture start time, used only by JpegPictureCallback to log how long the shot took.
    private long mStartTakePictureTime = 0;

    // Camera infos are collected here, so the front and back infos exist before any camera is
    // opened.
    public BaseCameraImpl(Context context) {
        mContext = context;
        initCameraInfo();
    }

    // Builds one CameraInfoImpl for each id from 0 to getNumberOfCameras() minus one and hands
    // front and back ones to their setters. An exception ends the loop, keeps the infos added so
    // far and reports FAILED_TO_GET_CAMERA_INFO.
    private void initCameraInfo() {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int id = 0; id < numberOfCameras; id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                CameraInfoImpl cameraInfo = new CameraInfoImpl(id, info);
                addCameraInfo(cameraInfo);
                if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
                    setFrontFacingCameraInfo(cameraInfo);
                } else if (cameraInfo.getFacing() == MTCamera.Facing.BACK) {
                    setBackFacingCameraInfo(cameraInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCameraError(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    // Returns a fresh parameters snapshot and syncs it into mOpenedCameraInfo. Returns null when
    // no camera is open or when reading or syncing throws, so every caller checks for null before
    // editing.
    public Camera.Parameters getParameters() {
        Camera.Parameters parameters = null;
        if (mCamera != null) {
            try {
                parameters = mCamera.getParameters();
                // Needs mOpenedCameraInfo to be set already; a NullPointerException here is
                // caught, and the method returns null.
                mOpenedCameraInfo.syncData(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                AccountSdkLog.e("Failed to get camera parameters for " + e.getMessage());
                return null;
            }
        }
        return parameters;
    }

    @Override
    public void openCamera(final String cameraId) {
        // The open runs on the camera thread. An already open camera or an empty id only logs and
        // returns, with no failure callback. A non-numeric id throws NumberFormatException in
        // parseInt and ends in OPEN_CAMERA_ERROR.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCamera != null) {
                        AccountSdkLog.e("You must close current camera before open a new camera.");
                        return;
                    }

                    if (TextUtils.isEmpty(cameraId)) {
                        AccountSdkLog.e("Camera id must not be null or empty on open camera.");
                        return;
                    }

                    // Cleared so a freshly opened camera has to receive both a surface and a
                    // preview size before onCameraPrepared fires.
                    mIsCameraPrepared = false;
                    mCamera = Camera.open(Integer.parseInt(cameraId));
                    // Assigned before getParameters, because getParameters syncs the parameters
                    // into this object.
                    mOpenedCameraInfo = getCameraInfo(cameraId);
                    Camera.Parameters parameters = getParameters();
                    // A device that opens but whose parameters cannot be read counts as a failed
                    // open; onCameraOpenFailed releases it.
                    if (mCamera != null && parameters != null) {
                        mOpenedCameraInfo.syncData(parameters);
                        onCameraOpenSuccess(cameraId, mCamera);
                    } else {
                        AccountSdkLog.e("Failed to open camera for camera parameters is null.");
                        onCameraOpenFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.e("Failed to open camera for " + e.getMessage());
                    onCameraOpenFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }
            }
        });
    }

    @Override
    public void openCamera(final String cameraId, final long timeout) {
        // On the camera thread, waits up to timeout ms for the previous camera to close. On
        // timeout, both the open-failed callback and the error callback get OPEN_CAMERA_TIMEOUT
        // and nothing is opened. Otherwise SIGN is closed again, so later timed opens wait for
        // this camera, and the open is handed to openCamera(String). Example: if the old camera is
        // released 200 ms after the call, block returns true and "It takes 200ms" is logged.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // ConditionVariable.block(long) returns false when the wait ran out before the
                // gate opened.
                if (!SIGN.block(timeout)) {
                    AccountSdkLog.e("Open camera timeout.");
                    callbackOnCameraOpenFailed(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                    onCameraError(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                } else {
                    SIGN.close();
                    long time = System.currentTimeMillis() - startTime;
                    if (time > 0) {
                        AccountSdkLog.w("It takes " + time + "ms to close previous camera.");
                    }
                    openCamera(cameraId);
                }
            }
        });
    }

    private void onAutoFocusStart() {
        AccountSdkLog.d("Start auto focus.");
        // Set before listeners are told, so a listener that reads focusing state sees the focus in
        // progress.
        mIsFocusing = true;
        callbackOnAutoFocusStart();
    }

    private void onAutoFocusCanceled() {
        AccountSdkLog.d("Cancel auto focus.");
        mIsFocusing = false;
        callbackOnAutoFocusCanceled();
    }

    // Cancels on the device only when a focus is in progress; mCamera must be non-null here.
    private void cancelFocus() {
        if (mIsFocusing) {
            mCamera.cancelAutoFocus();
            onAutoFocusCanceled();
        }
    }

    @Override
    public void autoFocus(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas) {
        if (!mIsPreviewing) {
            AccountSdkLog.e("You must start preview before trigger focus.");
            return;
        }

        if (mOpenedCameraInfo == null) {
            AccountSdkLog.e("Opened camera info must not be null on auto focus.");
            return;
        }

        if (!mOpenedCameraInfo.isFocusSupported() && !mOpenedCameraInfo.isMeteringSupported()) {
            AccountSdkLog.w("Camera device don't support focus or metering.");
            return;
        }

        final MTCamera.FocusMode focusMode = mOpenedCameraInfo.getCurrentFocusMode();
        if (focusMode == null) {
            AccountSdkLog.w("Failed to auto focus for current focus mode is null.");
            return;
        }

        try {
            cancelFocus();

            // The same parameters object is later handed to onAutoFocus to restore the focus mode,
            // so it still carries the areas set below.
            final Camera.Parameters parameters = getParameters();
            if (parameters == null) {
                AccountSdkLog.e("Failed to trigger auto focus for camera parameters is null.");
                return;
            }

            if (mOpenedCameraInfo.isFocusSupported()) {
                // A null list or an empty list writes null, which clears any areas set by an
                // earlier trigger.
                if (focusAreas == null || focusAreas.isEmpty()) {
                    parameters.setFocusAreas(null);
                } else {
                    List<Camera.Area> areas = new ArrayList<>();
                    for (MTCamera.Area area : focusAreas) {
                        areas.add(new Camera.Area(area.rect, area.weight));
                    }
                    parameters.setFocusAreas(areas);
                }
            }

            if (mOpenedCameraInfo.isMeteringSupported()) {
                if (meteringAreas == null || meteringAreas.isEmpty()) {
                    parameters.setMeteringAreas(null);
                } else {
                    List<Camera.Area> areas = new ArrayList<>();
                    for (MTCamera.Area area : meteringAreas) {
                        areas.add(new Camera.Area(area.rect, area.weight));
                    }
                    parameters.setMeteringAreas(areas);
                }
            }

            List<MTCamera.FocusMode> supportedFocusModes = mOpenedCameraInfo.getSupportedFocusModes();
            // Example: with CONTINUOUS_PICTURE current and AUTO supported, AUTO is written here
            // and onAutoFocus writes CONTINUOUS_PICTURE back afterwards. If AUTO is not supported,
            // focus is triggered in the current mode.
            if (focusMode != MTCamera.FocusMode.AUTO
                    && CameraUtils.isSupport(MTCamera.FocusMode.AUTO, supportedFocusModes)) {
                AccountSdkLog.d("Switch to AUTO mode to trigger focus.");
                String focusModeString = FocusMapping.getFocusMode(MTCamera.FocusMode.AUTO);
                parameters.setFocusMode(focusModeString);
            }

            // onAutoFocusStart runs only after the parameters are accepted, so a rejected write
            // never marks focusing.
            if (setParameters(parameters)) {
                onAutoFocusStart();

                // Drops a fallback still pending from an earlier trigger so it cannot report on
                // this one.
                if (mFocusDelayCallback != null) {
                    removeAtMainThread(mFocusDelayCallback);
                    mFocusDelayCallback = null;
                }

                mFocusDelayCallback = new Runnable() {
                    @Override
                    public void run() {
                        AccountSdkLog.d("Execute custom autoFocus callback.");
                        onAutoFocus(focusMode, parameters, true);
                    }
                };

                // Fallback in case the camera never calls back autoFocus().
                runOnMainThread(mFocusDelayCallback, FOCUS_CALLBACK_TIMEOUT);
                // The device callback removes the pending fallback before reporting, so when the
                // device answers within 3000 ms only this path reports.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (mFocusDelayCallback != null) {
                            removeAtMainThread(mFocusDelayCallback);
                            mFocusDelayCallback = null;
                        }
                        BaseCameraImpl.this.onAutoFocus(focusMode, parameters, success);
                    }
                });
            } else {
                AccountSdkLog.e("Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The cleanup is wrapped in its own try because cancelAutoFocus and the callbacks can
            // throw as well.
            try {
                AccountSdkLog.e("Failed to trigger auto focus: " + e.getMessage());
                onCameraError(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);

                if (mFocusDelayCallback != null) {
                    removeAtMainThread(mFocusDelayCallback);
                    mFocusDelayCallback = null;
                }

                // A focus already marked as started is reported as failed and cancelled, so
                // listeners that saw onAutoFocusStart also get an end.
                if (mIsFocusing) {
                    onAutoFocusFailed();
                    mIsFocusing = false;
                    mCamera.cancelAutoFocus();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    // Success is reported when the device succeeded or when the camera supports metering only,
    // since no focus result applies then. cancelAutoFocus releases the focus lock either way. The
    // finally block restores a non-AUTO mode by writing back the same parameters object, which
    // still holds the areas from autoFocus.
    private void onAutoFocus(final MTCamera.FocusMode focusMode, Camera.Parameters param, boolean success) {
        try {
            if (success || !mOpenedCameraInfo.isFocusSupported()) {
                onAutoFocusSuccess();
            } else {
                onAutoFocusFailed();
            }
            mIsFocusing = false;
            mCamera.cancelAutoFocus();
        } catch (Exception e) {
            // The flag is cleared even if a callback or cancelAutoFocus throws, so a later
            // autoFocus does not try to cancel a focus that ended.
            mIsFocusing = false;
            e.printStackTrace();
        } finally {
            if (focusMode != MTCamera.FocusMode.AUTO) {
                String focusModeString = FocusMapping.getFocusMode(focusMode);
                param.setFocusMode(focusModeString);
                if (setParameters(param)) {
                    AccountSdkLog.d("Resume to " + focusMode + " mode and clear areas.");
                } else {
                    AccountSdkLog.e("Failed to resume to " + focusMode + " mode.");
                }
            }
        }
    }

    private void onAutoFocusSuccess() {
        AccountSdkLog.d("Auto focus success.");
        callbackOnAutoFocusSuccess();
    }

    private void onAutoFocusFailed() {
        AccountSdkLog.e("Failed to auto focus.");
        callbackOnAutoFocusFailed();
    }

    // Hands the opened camera's info to listeners.
    private void onCameraOpenSuccess(String cameraId, Camera camera) {
        AccountSdkLog.d("Camera has been opened success.");
        callbackOnCameraOpenSuccess(mOpenedCameraInfo);
    }

    // Releases a partly opened device so mCamera is null again and a new open is allowed. It opens
    // SIGN so a waiting timed open can go ahead, then reports the error through both the
    // open-failed and the general error callbacks.
    private void onCameraOpenFailed(MTCamera.CameraError error) {
        AccountSdkLog.w("Failed to open camera.");
        try {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SIGN.open();
        callbackOnCameraOpenFailed(error);
        onCameraError(error);
    }

    @Override
    public void closeCamera() {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before close it.");
            return;
        }

        if (mIsFocusing) {
            mCamera.cancelAutoFocus();
            onAutoFocusCanceled();
        }

        // The flash is reset with fromUser false, so apply updates the stored mode without firing
        // the flash-changed callback; a failed apply reports INIT_CAMERA_PARAMETERS_ERROR.
        List<MTCamera.FlashMode> supportedFlashModes = mOpenedCameraInfo.getSupportedFlashModes();
        if (CameraUtils.isSupport(MTCamera.FlashMode.OFF, supportedFlashModes)) {
            // 重置闪光灯状态
            editParameters().setFlashMode(MTCamera.FlashMode.OFF, false).apply();
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the camera thread runs this later and the handle may have
                // been cleared by then.
                if (mCamera != null) {
                    try {
                        mCamera.release();
                        onCameraClosed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onCameraError(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                    }
                }
            }
        });
    }

    @Override
    public boolean isOpened() {
        return mCamera != null;
    }

    // Clears the handle, the opened info, the surface, size, prepared and focusing flags, and both
    // surfaces, so the next open needs a new surface and preview size. SIGN is opened last, after
    // listeners have been told, to release a waiting timed open.
    private void onCameraClosed() {
        AccountSdkLog.d("On camera closed.");
        mCamera = null;
        mOpenedCameraInfo.reset();
        mOpenedCameraInfo = null;

        mIsSurfaceSet = false;
        mIsPreviewSizeSet = false;
        mIsCameraPrepared = false;
        mIsFocusing = false;
        mSurfaceHolder = null;
        mSurfaceTexture = null;

        callbackOnCameraClosed();
        SIGN.open();
    }

    // Queues three frame buffers sized for the current preview size and format, so the device can
    // fill one while others are still in use. Example: at 1280x720 with NV21 (12 bits per pixel),
    // each buffer is 1280*720*12/8 = 1,382,400 bytes. When the parameters cannot be read, preview
    // still starts but no frame callback is installed.
    private void beforeCameraStartPreview() {
        AccountSdkLog.d("Before camera start preview.");

        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            MTCamera.Size size = mOpenedCameraInfo.getCurrentPreviewSize();
            int width = size.width;
            int height = size.height;
            int preformat = parameters.getPreviewFormat();

            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(preformat, pixelFormat);
            int bufSize = width * height * pixelFormat.bitsPerPixel / 8;
            mCamera.addCallbackBuffer(new byte[bufSize]);
            mCamera.addCallbackBuffer(new byte[bufSize]);
            mCamera.addCallbackBuffer(new byte[bufSize]);
            mCamera.setPreviewCallbackWithBuffer(new OnPreviewFrameListener());
        } else {
            AccountSdkLog.e("Failed to set preview buffer and listener for camera parameters is null.");
        }

        callbackBeforeCameraStartPreview();
    }

    @Override
    public void startPreview() {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before start preview.");
            return;
        }

        if (!mIsSurfaceSet) {
            AccountSdkLog.e("You must set surface before start preview.");
            return;
        }

        if (!mIsPreviewSizeSet) {
            AccountSdkLog.e("You must set preview size before start preview.");
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    beforeCameraStartPreview();
                    mCamera.startPreview();
                    AccountSdkLog.d("Start preview.");
                    afterCameraStartPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.e("Failed to start preview.");
                    onCameraError(MTCamera.CameraError.START_PREVIEW_ERROR);
                }
            }
        });
    }

    private void onPreviewFrame(byte[] data) {
        callbackOnPreviewFrame(data);
    }

    private void afterCameraStartPreview() {
        AccountSdkLog.d("After camera start preview.");
        mIsPreviewing = true;
        callbackAfterCameraStartPreview();
    }

    // Cancels any running focus. With sound off on API 23 or lower, it saves the ringer mode and
    // switches to silent unless the ringer is already silent or vibrate. afterTakePicture reads
    // mRingerMode to restore it.
    private void beforeTakePicture() {
        AccountSdkLog.d("Before take picture.");
        cancelFocus();

        if (!mPlaySound && Build.VERSION.SDK_INT <= 23) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    mRingerMode = audioManager.getRingerMode();
                    if (mRingerMode != AudioManager.RINGER_MODE_SILENT
                            && mRingerMode != AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        callbackBeforeTakePicture();
    }

    @Override
    public void takeJpegPicture(final int pictureRotation, boolean openShutterSound, final boolean playSound) {
        if (!mIsPreviewing) {
            AccountSdkLog.e("You must start preview before take picture.");
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before beforeTakePicture so both it and afterTakePicture use this
                    // capture's setting.
                    mPlaySound = playSound;
                    beforeTakePicture();

                    Camera.Parameters parameters = getParameters();
                    if (parameters != null) {
                        parameters.setRotation(pictureRotation);
                        mOpenedCameraInfo.setCurrentPictureRotation(pictureRotation);
                        if (!setParameters(parameters)) {
                            AccountSdkLog.e("Failed to set picture rotation before take picture.");
                        } else {
                            AccountSdkLog.d("Set picture rotation: " + pictureRotation);
                        }
                    } else {
                        AccountSdkLog.e("Failed to set picture rotation for camera parameters is null.");
                    }

                    mStartTakePictureTime = System.currentTimeMillis();
                    // The raw callback is null, so only the JPEG bytes are delivered.
                    mCamera.takePicture(playSound ? new ShutterCallback() : null, null, new JpegPictureCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.e("Failed to take picture: " + e.getMessage());
                    onTakePictureFailed();
                    afterTakePicture();
                }
            }
        });
    }

    private void onTakePictureFailed() {
        AccountSdkLog.d("On take picture failed.");
        callbackTakePictureFailed();
    }

    // Wraps the JPEG bytes in a PictureInfo with only data set.
    private void onJpegPictureTaken(byte[] data) {
        AccountSdkLog.d("On JPEG picture taken.");
        MTCamera.PictureInfo pictureInfo = new MTCamera.PictureInfo();
        pictureInfo.data = data;
        callbackOnJpegPictureTaken(pictureInfo);
    }

    // Uses the same condition as beforeTakePicture and writes the saved mode back only when it
    // differs. Example: NORMAL was set to silent before the shot and is restored to NORMAL here;
    // VIBRATE was left alone, so nothing changes.
    private void afterTakePicture() {
        AccountSdkLog.d("After take picture.");

        if (!mPlaySound && Build.VERSION.SDK_INT <= 23) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    if (audioManager.getRingerMode() != mRingerMode) {
                        audioManager.setRingerMode(mRingerMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        callbackAfterTakePicture();
    }

    // Detaches the buffered frame callback before the device stops, so listeners receive no frames
    // from this preview afterwards.
    private void beforeCameraStopPreview() {
        AccountSdkLog.d("Before camera stop preview.");
        mCamera.setPreviewCallbackWithBuffer(null);
        callbackBeforeCameraStopPreview();
    }

    @Override
    public void stopPreview() {
        if (!mIsPreviewing) {
            AccountSdkLog.e("You must start preview before stop preview.");
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    beforeCameraStopPreview();
                    mCamera.stopPreview();
                    AccountSdkLog.d("Stop preview.");
                    afterCameraStopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.e("Failed to stop preview: " + e.getMessage());
                    onCameraError(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                }
            }
        });
    }

    private void afterCameraStopPreview() {
        AccountSdkLog.d("After camera stop preview.");
        mIsPreviewing = false;
        callbackAfterCameraStopPreview();
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before set surface.");
            return;
        }
        if (surfaceHolder != null && surfaceHolder != mSurfaceHolder) {
            try {
                AccountSdkLog.d("Set camera preview surface.");
                mCamera.setPreviewDisplay(surfaceHolder);
                mSurfaceHolder = surfaceHolder;
                mIsSurfaceSet = true;
                checkCameraPrepared();
            } catch (Exception e) {
                e.printStackTrace();
                AccountSdkLog.e("Failed to set preview surface holder.");
                onCameraError(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        } else if (surfaceHolder == null) {
            mSurfaceHolder = null;
            mIsSurfaceSet = false;
            mIsCameraPrepared = false;
        }
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture) {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before set surface.");
            return;
        }
        if (surfaceTexture != null && surfaceTexture != mSurfaceTexture) {
            try {
                AccountSdkLog.d("Set camera preview surface.");
                mCamera.setPreviewTexture(surfaceTexture);
                mSurfaceTexture = surfaceTexture;
                mIsSurfaceSet = true;
                checkCameraPrepared();
            } catch (Exception e) {
                e.printStackTrace();
                AccountSdkLog.e("Failed to set preview surface texture.");
                onCameraError(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        } else if (surfaceTexture == null) {
            AccountSdkLog.d("Clear camera preview surface.");
            mSurfaceTexture = null;
            mIsSurfaceSet = false;
            mIsCameraPrepared = false;
        }
    }

    @Override
    public ParametersEditorImpl editParameters() {
        return new ParametersEditorImpl();
    }

    @Override
    public void setDisplayOrientation(int angle) {
        if (mCamera == null) {
            AccountSdkLog.e("You must open camera before set display orientation.");
            return;
        }

        CameraInfoImpl cameraInfo = mOpenedCameraInfo;
        try {
            mCamera.setDisplayOrientation(angle);
            cameraInfo.setDisplayOrientation(angle);
        } catch (Exception e) {
            e.printStackTrace();
            AccountSdkLog.e(e.getMessage());
        }
    }

    // Returns false when there is no camera, no parameters, or the device rejects them by
    // throwing; callers treat false as a failed write.
    private boolean setParameters(Camera.Parameters parameters) {
        if (mCamera != null && parameters != null) {
            try {
                mCamera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Called from setSurface and from apply after a preview size; whichever of the two comes
    // second fires onCameraPrepared. The flag blocks repeats until open, close or surface removal
    // clears it.
    private void checkCameraPrepared() {
        if (mIsPreviewSizeSet && mIsSurfaceSet && !mIsCameraPrepared) {
            onCameraPrepared();
            mIsCameraPrepared = true;
        }
    }

    private void onCameraPrepared() {
        AccountSdkLog.d("Camera is prepared to start preview.");
        callbackOnCameraPrepared();
    }

    private class ShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
            callbackOnShutter();
        }
    }

    // The buffer is queued back right after listeners return, so the device refills the same
    // array; a listener that keeps frame bytes has to copy them.
    private class OnPreviewFrameListener implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // 这个回调在异步线程执行
            BaseCameraImpl.this.onPreviewFrame(data);
            camera.addCallbackBuffer(data);
        }
    }

    // Logs the time since takeJpegPicture set mStartTakePictureTime, delivers the bytes, then
    // restores the ringer through afterTakePicture.
    private class JpegPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            AccountSdkLog.d("It takes " + (System.currentTimeMillis() -
                    mStartTakePictureTime) + "ms to take picture("
                    + mOpenedCameraInfo.getCurrentPictureSize() + ").");

            BaseCameraImpl.this.onJpegPictureTaken(data);
            afterTakePicture();
        }
    }

    // Builder for a batch of parameter changes. Setters check for an open camera and for support,
    // and skip values equal to the current ones; null and -1 mean no change. apply writes the
    // whole batch in one setParameters call, then records the new values in the opened info and
    // fires the change callbacks. Pending values stay after apply, so calling apply again sends
    // them again.
    public class ParametersEditorImpl implements BaseCamera.ParametersEditor {
        // 基础属性
        private MTCamera.FlashMode mNewFlashMode = null;
        private MTCamera.FocusMode mNewFocusMode = null;
        private MTCamera.PreviewSize mNewPreviewSize = null;
        private MTCamera.PictureSize mNewPictureSize = null;
        /**
         * -1 means no zoom change; mNewPreviewFps, mNewExposureValue and mNewMeiosBeautyLevel use
         * the same convention.
         */
        private int mNewZoomValue = -1;
        private int mNewPreviewFps = -1;
        private int mNewExposureValue = -1;
        private Boolean mNewMeiosOisEnabled = null;
        /**
         * Holds a min and max pair, applied as is when both are present.
         */
        private int[] mNewMeiosPreviewFps = null;
        private int mNewMeiosBeautyLevel = -1;

        // 扩展参数
        private Boolean mVideoStabilization = null;

        // 是否需要调用回调
        private boolean mFlashModeChangeFromUser;

        /**
         * Private, so only editParameters creates editors.
         */
        private ParametersEditorImpl() {
        }

        @SuppressWarnings("SpellCheckingInspection")
        private boolean updateParameters() {
            Camera.Parameters parameters = getParameters();
            if (parameters == null) {
                return false;
            }

            // 基础属性
            if (mNewFlashMode != null) {
                parameters.setFlashMode(FlashMapping.getFlashMode(mNewFlashMode));
            }

            if (mNewFocusMode != null) {
                parameters.setFocusMode(FocusMapping.getFocusMode(mNewFocusMode));
            }

            if (mNewPictureSize != null) {
                parameters.setPictureSize(mNewPictureSize.width, mNewPictureSize.height);
                // Setting a picture size also forces the JPEG format used by takeJpegPicture.
                parameters.setPictureFormat(ImageFormat.JPEG);
            }

            if (mNewPreviewSize != null) {
                parameters.setPreviewSize(mNewPreviewSize.width, mNewPreviewSize.height);
            }

            if (mNewZoomValue != -1) {
                parameters.setZoom(mNewZoomValue);
            }

            // Use the first fixed fps range that matches the requested fps
            if (mNewPreviewFps != -1) {
                List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
                if (fpsRanges != null && !fpsRanges.isEmpty()) {
                    for (int[] range : fpsRanges) {
                        // API ranges are scaled by 1000. Example: 30 fps matches only [30000,
                        // 30000]. If the device lists only [15000, 30000], no range is set, yet
                        // apply still succeeds and logs the fps as set.
                        if (range[0] == range[1] && range[0] == mNewPreviewFps * 1000) {
                            parameters.setPreviewFpsRange(range[0], range[1]);
                            break;
                        }
                    }
                }
            }

            if (mNewExposureValue != -1) {
                parameters.setExposureCompensation(mNewExposureValue);
            }

            if (mNewMeiosOisEnabled != null) {
                // Vendor key written as a raw string; true becomes 1 and false becomes 0.
                parameters.set("meitu-ois-onoff", mNewMeiosOisEnabled ? 1 : 0);
            }

            if (mNewMeiosPreviewFps != null && mNewMeiosPreviewFps.length == 2) {
                // Applied after the fixed-fps step, so a pair set here replaces any range chosen
                // above.
                parameters.setPreviewFpsRange(mNewMeiosPreviewFps[0], mNewMeiosPreviewFps[1]);
            }

            if (mNewMeiosBeautyLevel != -1) {
                parameters.set("face-beauty", mNewMeiosBeautyLevel);
            }

            // 扩展参数
            if (mVideoStabilization != null) {
                parameters.setVideoStabilization(mVideoStabilization);
            }

            return setParameters(parameters);
        }

        @Override
        public boolean apply() {
            boolean result = updateParameters();
            CameraInfoImpl infoImpl = mOpenedCameraInfo;
            if (result) {
                // 基础属性
                if (infoImpl != null) {
                    if (mNewFlashMode != null) {
                        infoImpl.setCurrentFlashMode(mNewFlashMode);
                        if (mFlashModeChangeFromUser) {
                            callbackOnFlashModeChanged(mNewFlashMode);
                        }
                        AccountSdkLog.d("Set flash mode: " + mNewFlashMode);
                    }
                    if (mNewFocusMode != null) {
                        infoImpl.setCurrentFocusMode(mNewFocusMode);
                        callbackOnFocusModeChanged(mNewFocusMode);
                        AccountSdkLog.d("Set focus mode: " + mNewFocusMode);
                    }
                    if (mNewPreviewSize != null) {
                        infoImpl.setCurrentPreviewSize(mNewPreviewSize);
                        // Set before checkCameraPrepared, so preparation fires here when a surface
                        // is already bound.
                        mIsPreviewSizeSet = true;
                        checkCameraPrepared();
                        callbackOnPreviewSizeChanged(mNewPreviewSize);
                        AccountSdkLog.d("Set preview size: " + mNewPreviewSize);
                    }
                    if (mNewPictureSize != null) {
                        infoImpl.setCurrentPictureSize(mNewPictureSize);
                        callbackOnPictureSizeChanged(mNewPictureSize);
                        AccountSdkLog.d("Set picture size: " + mNewPictureSize);
                    }
                    if (mNewZoomValue != -1) {
                        infoImpl.setCurrentZoom(mNewZoomValue);
                        AccountSdkLog.d("Set zoom value: " + mNewZoomValue);
                    }
                    if (mNewPreviewFps != -1) {
                        AccountSdkLog.d("Set preview fps: " + mNewPreviewFps);
                    }
                    if (mNewExposureValue != -1) {
                        AccountSdkLog.d("Set exposure value: " + mNewExposureValue);
                    }
                    // 扩展参数
                    if (mVideoStabilization != null) {
                        AccountSdkLog.d("Set video stabilization: " + mVideoStabilization);
                    }
                }
            } else {
                // 基础属性
                if (mNewFlashMode != null) {
                    AccountSdkLog.e("Failed to set flash mode: " + mNewFlashMode);
                }
                if (mNewFocusMode != null) {
                    AccountSdkLog.e("Failed to set focus mode: " + mNewFocusMode);
                }
                if (mNewPreviewSize != null) {
                    AccountSdkLog.e("Failed to set preview size: " + mNewPreviewSize);
                }
                if (mNewPictureSize != null) {
                    AccountSdkLog.e("Failed to set picture size: " + mNewPictureSize);
                }
                if (mNewZoomValue != -1) {
                    AccountSdkLog.e("Failed to set zoom value: " + mNewZoomValue);
                }
                if (mNewPreviewFps != -1) {
                    AccountSdkLog.e("Failed to set preview fps: " + mNewPreviewFps);
                }
                if (mNewExposureValue != -1) {
                    AccountSdkLog.e("Failed to set exposure value: " + mNewExposureValue);
                }

                // 扩展参数
                if (mVideoStabilization != null) {
                    AccountSdkLog.e("Failed Set video stabilization: " + mVideoStabilization);
                }

                onCameraError(MTCamera.CameraError.INIT_CAMERA_PARAMETERS_ERROR);
            }

            return result;
        }

        @Override
        public BaseCamera.ParametersEditor setFlashMode(MTCamera.FlashMode flashMode) {
            return setFlashMode(flashMode, true);
        }

        /**
         * Unsupported modes are ignored with a warning. A mode equal to the current one leaves the
         * pending value unchanged. Needs mOpenedCameraInfo whenever mCamera is set.
         */
        private BaseCamera.ParametersEditor setFlashMode(MTCamera.FlashMode flashMode, boolean fromUser) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set flash mode.");
                return this;
            }

            CameraInfoImpl cameraInfo = mOpenedCameraInfo;
            if (!CameraUtils.isSupport(flashMode, cameraInfo.getSupportedFlashModes())) {
                AccountSdkLog.w("Flash mode [" + flashMode + "] is not supported.");
                return this;
            }

            MTCamera.FlashMode currentFlashMode = cameraInfo.getCurrentFlashMode();
            if (currentFlashMode == null || !currentFlashMode.equals(flashMode)) {
                mNewFlashMode = flashMode;
                mFlashModeChangeFromUser = fromUser;
            }

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setFocusMode(MTCamera.FocusMode focusMode) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set focus mode.");
                return this;
            }

            CameraInfoImpl cameraInfo = mOpenedCameraInfo;
            if (!CameraUtils.isSupport(focusMode, cameraInfo.getSupportedFocusModes())) {
                AccountSdkLog.w("Focus mode [" + focusMode + "] is not supported.");
                return this;
            }

            if (mIsFocusing) {
                mCamera.cancelAutoFocus();
                onAutoFocusCanceled();
            }

            MTCamera.FocusMode currentFocusMode = cameraInfo.getCurrentFocusMode();
            if (currentFocusMode == null || !currentFocusMode.equals(focusMode)) {
                mNewFocusMode = focusMode;
            }

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPreviewSize(MTCamera.PreviewSize previewSize) {
            if (previewSize == null) {
                AccountSdkLog.e("Preview size must not be null on set preview size.");
                return this;
            }

            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set preview size.");
                return this;
            }

            CameraInfoImpl cameraInfo = mOpenedCameraInfo;
            MTCamera.Size currentSize = cameraInfo.getCurrentPreviewSize();
            if (currentSize == null || !currentSize.equals(previewSize)) {
                mNewPreviewSize = previewSize;
            }

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set picture size.");
                return this;
            }

            if (pictureSize == null) {
                AccountSdkLog.e("Picture size must not be null.");
                return this;
            }

            CameraInfoImpl cameraInfo = mOpenedCameraInfo;
            MTCamera.Size currentSize = cameraInfo.getCurrentPictureSize();
            if (currentSize == null || !currentSize.equals(pictureSize)) {
                mNewPictureSize = pictureSize;
            }

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setZoom(int zoomValue) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set zoom.");
                return this;
            }

            CameraInfoImpl infoImpl = mOpenedCameraInfo;
            if (infoImpl.getCurrentZoom() != mNewZoomValue) {
                mNewZoomValue = zoomValue;
            }

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setPreviewFps(int previewFps) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setPreviewFps.");
                return this;
            }

            mNewPreviewFps = previewFps;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosBeautyLevel(int level) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setMeiosBeautyLevel.");
                return this;
            }

            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }

            if (level < 0) {
                return this;
            }

            mNewMeiosBeautyLevel = level;
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosOisEnabled(boolean enabled) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setMeiosOisEnabled.");
                return this;
            }

            CameraInfoImpl infoImpl = mOpenedCameraInfo;
            if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && infoImpl.getFacing() != MTCamera.Facing.BACK) {
                mNewMeiosOisEnabled = enabled;
            }

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setMeiosPreviewFpsRange(int minFps, int maxFps) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before setMeiosPreviewFpsRange.");
                return this;
            }

            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }

            mNewMeiosPreviewFps = new int[]{minFps, maxFps};
            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setExposure(int exposureValue) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set Exposure value.");
                return this;
            }

            CameraInfoImpl cameraInfo = mOpenedCameraInfo;
            if (cameraInfo.isExposureSupported()
                    && exposureValue <= cameraInfo.getMaxExposure()
                    && exposureValue >= cameraInfo.getMinExposure()) {
                mNewExposureValue = exposureValue;
            }

            return this;
        }

        @Override
        public BaseCamera.ParametersEditor setVideoStabilization(boolean videoStabilization) {
            if (mCamera == null) {
                AccountSdkLog.e("You must open camera before set video stabilization value.");
                return this;
            }

            if (mOpenedCameraInfo.isVideoStabilizationSupported()) {
                mVideoStabilization = videoStabilization;
            }

            return this;
        }
    }
}
