/*
 * Contract for a camera: its lifecycle (open, optionally after a delay, then preview start and
 * stop, close and release), JPEG capture, auto focus with focus and metering areas, surface
 * binding, and parameter editing. It also defines the listener interfaces through which events are
 * reported back to callers. AbsBaseCamera implements the listener registration and state queries
 * and leaves opening, preview, capture and parameters to subclasses.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

public interface BaseCamera {

    interface OnCameraErrorListener {
        void onCameraError(MTCamera.CameraError cameraError);
    }

    /**
     * In AbsBaseCamera every method here is called on the main thread; the preview methods come in
     * before and after pairs around starting or stopping the preview.
     */
    interface OnCameraStateChangedListener {
        void onCameraOpenSuccess(BaseCamera camera, CameraInfoImpl cameraInfo);

        void onCameraOpenFailed(BaseCamera camera, MTCamera.CameraError openError);

        void beforeCameraStartPreview(BaseCamera camera);

        void afterCameraStartPreview(BaseCamera camera);

        void beforeCameraStopPreview(BaseCamera camera);

        void afterCameraStopPreview(BaseCamera camera);

        void onCameraClosed(BaseCamera camera);

        void onCameraPrepared(BaseCamera camera);

        void onFlashModeChanged(MTCamera.FlashMode flashMode);

        void onFocusModeChanged(MTCamera.FocusMode focusMode);

        void onPreviewSizeChanged(MTCamera.PreviewSize previewSize);

        void onPictureSizeChanged(MTCamera.PictureSize pictureSize);
    }

    /**
     * In AbsBaseCamera these calls are posted to the main thread, and a capture can be reported as
     * failed through onTakePictureFailed instead of delivering a PictureInfo.
     */
    interface OnTakeJpegPictureListener {
        void beforeTakePicture();

        void onTakePictureFailed();

        void onJpegPictureTaken(MTCamera.PictureInfo pictureInfo);

        void afterTakePicture();
    }

    /**
     * In AbsBaseCamera this is called directly on the thread that produced the frame, not posted
     * to the main thread.
     */
    interface OnPreviewFrameListener {
        void onPreviewFrame(byte[] data);
    }

    interface OnAutoFocusListener {
        void onAutoFocusStart();

        void onAutoFocusSuccess();

        void onAutoFocusFailed();

        void onAutoFocusCanceled();
    }

    interface OnShutterListener {
        void onShutter();
    }

    /**
     * Each setter returns the editor so calls can be chained and finished with apply, whose
     * boolean reports the outcome.
     */
    interface ParametersEditor {
        ParametersEditor setPreviewSize(MTCamera.PreviewSize previewSize);

        ParametersEditor setPictureSize(MTCamera.PictureSize pictureSize);

        ParametersEditor setFlashMode(MTCamera.FlashMode flashMode);

        ParametersEditor setFocusMode(MTCamera.FocusMode focusMode);

        ParametersEditor setExposure(int exposureCompensation);

        ParametersEditor setPreviewFps(int fps);

        ParametersEditor setZoom(int zoomLevel);

        ParametersEditor setVideoStabilization(boolean enabled);

        ParametersEditor setMeiosBeautyLevel(int level);

        ParametersEditor setMeiosOisEnabled(boolean enabled);

        ParametersEditor setMeiosPreviewFpsRange(int min, int max);

        boolean apply();
    }

    /**
     * In AbsBaseCamera this closes an open camera and then stops the camera thread, after which
     * camera-thread work posted to this instance is dropped.
     */
    void release();

    String getFrontFacingCameraId();

    String getBackFacingCameraId();

    boolean hasFrontFacingCamera();

    boolean hasBackFacingCamera();

    boolean isFrontFacingCameraOpened();

    boolean isBackFacingCameraOpened();

    boolean isOpened();

    /**
     * In AbsBaseCamera this is the handler of the background camera thread; it becomes null once
     * release has stopped that thread.
     */
    Handler getCameraHandler();

    void addOnCameraErrorListener(OnCameraErrorListener l);

    void removeOnCameraErrorListener(OnCameraErrorListener l);

    void addOnCameraStateChangedListener(OnCameraStateChangedListener l);

    void removeOnCameraStateChangedListener(OnCameraStateChangedListener l);

    void addOnTakeJpegPictureListener(OnTakeJpegPictureListener l);

    void removeOnTakeJpegPictureListener(OnTakeJpegPictureListener l);

    void addOnPreviewFrameListener(OnPreviewFrameListener l);

    void removeOnPreviewFrameListener(OnPreviewFrameListener l);

    void addOnAutoFocusListener(OnAutoFocusListener l);

    void removeOnAutoFocusListener(OnAutoFocusListener l);

    /**
     * The only listener kind with no matching remove method in this interface.
     */
    void addOnShutterListener(OnShutterListener l);

    /**
     * @param cameraId 需要打开的相机id
     */
    void openCamera(String cameraId);

    /**
     * @param cameraId        需要打开的相机id。
     * @param delayTimeMillis 延迟打开，该参数将决定延迟时间
     */
    void openCamera(String cameraId, long delayTimeMillis);

    void closeCamera();

    void setDisplayOrientation(int degrees);

    void startPreview();

    void stopPreview();

    void takeJpegPicture(int orientation, boolean saveToAlbum, boolean mirror);

    /**
     * 自动对焦
     *
     * @param focusAreas         对焦区域
     * @param meteringAreas      测光区域
     */
    void autoFocus(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas);

    /**
     * Two overloads let the preview target be either a SurfaceTexture or a SurfaceHolder.
     */
    void setSurface(SurfaceTexture surfaceTexture);

    void setSurface(SurfaceHolder surfaceHolder);

    /**
     * Returns an editor whose setters are chained and finished with apply.
     */
    ParametersEditor editParameters();

}
