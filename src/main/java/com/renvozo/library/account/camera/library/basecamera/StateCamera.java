/*
 * Wraps a BaseCamera and keeps a state machine in mState that gates the commands passed on to it.
 * The constructor registers this object as the camera's state, picture, focus and error listener.
 * Commands such as open, close, stop preview and take picture set a transitional state before
 * forwarding, and the callbacks then set the settled state (OPENED, PREPARED, PREVIEWING or IDLE).
 * Listener add and remove calls and the camera queries go straight to the wrapped camera. mState
 * and mHasSurface are volatile, so a thread asking a can method sees the latest write from any
 * thread.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

/**
 * A BaseCamera that follows the camera's state (opening, opened, previewing, capturing, ...)
 * from its own callbacks, so callers can ask whether an action is allowed right now; everything
 * else is handed to the wrapped camera.
 */
public class StateCamera implements BaseCamera, BaseCamera.OnCameraStateChangedListener,
        BaseCamera.OnTakeJpegPictureListener, BaseCamera.OnAutoFocusListener, BaseCamera.OnCameraErrorListener {

    public enum State {
        IDLE,
        OPENING,
        OPENED,
        PREPARED,
        PREVIEWING,
        CAPTURING,
        FOCUSING,
        STOPPING_PREVIEW,
        CLOSING,
        RELEASED
    }

    private final BaseCamera mCamera;
    /**
     * Starts at IDLE, and a typical run goes OPENING, OPENED, PREPARED, PREVIEWING, CAPTURING and
     * back to PREPARED, with FOCUSING between PREVIEWING states and CLOSING leading back to IDLE.
     */
    private volatile State mState = State.IDLE;
    /**
     * True once a non-null surface is handed over; onCameraClosed clears it, so after a reopen a
     * surface must be set again before canStartPreview passes.
     */
    private volatile boolean mHasSurface;

    public StateCamera(@NonNull BaseCamera camera) {
        mCamera = camera;
        // Registering here means state tracking works even if the caller never adds its own
        // listeners, and listeners that callers add go to the wrapped camera alongside this one.
        camera.addOnCameraStateChangedListener(this);
        camera.addOnTakeJpegPictureListener(this);
        camera.addOnAutoFocusListener(this);
        camera.addOnCameraErrorListener(this);
    }

    public State getState() {
        return mState;
    }

    private void setState(State state) {
        mState = state;
    }

    // ------------------------------------------------------------------ what is allowed now

    public boolean canSetSurface() {
        return mState == State.OPENED || mState == State.PREPARED;
    }

    public boolean canSetAspectRatio() {
        return mState == State.OPENED || mState == State.PREPARED || mState == State.PREVIEWING;
    }

    public boolean canStartPreview() {
        // Needs both an open camera and a surface: OPENED with no surface set returns false, and
        // so does PREVIEWING even when a surface is set.
        return (mState == State.PREPARED || mState == State.OPENED) && mHasSurface;
    }

    public boolean canTakeJpegPicture() {
        return mState == State.PREVIEWING;
    }

    public boolean canAutoFocus() {
        return mState == State.PREVIEWING;
    }

    public boolean canSetFlashMode() {
        // Uses the wrapped camera's own isOpened rather than mState, and blocks only during a
        // capture.
        return isOpened() && mState != State.CAPTURING;
    }

    public boolean canSetFocusMode() {
        return isOpened() && mState != State.CAPTURING;
    }

    public boolean canSetVideoStabilization() {
        return isOpened() && mState != State.CAPTURING;
    }

    public boolean isPreviewing() {
        // FOCUSING and CAPTURING count as previewing, so stopPreview still goes through during a
        // focus or a capture.
        return mState == State.PREVIEWING || mState == State.FOCUSING || mState == State.CAPTURING;
    }

    public boolean isCameraProcessing() {
        return mState == State.OPENING || mState == State.CAPTURING || mState == State.FOCUSING
                || mState == State.STOPPING_PREVIEW || mState == State.CLOSING;
    }

    /**
     * Drops the camera actions that are queued but not run yet.
     */
    public void clearCameraActions() {
        Handler handler = mCamera.getCameraHandler();
        if (handler != null) {
            // With a null token, Handler.removeCallbacksAndMessages drops every pending callback
            // and message on that handler, and mState is left as it is.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // ------------------------------------------------------------------ BaseCamera

    @Override
    public void release() {
        mCamera.release();
        // Set after forwarding; from RELEASED, both openCamera and closeCamera do nothing.
        setState(State.RELEASED);
    }

    @Override
    public String getFrontFacingCameraId() {
        return mCamera.getFrontFacingCameraId();
    }

    @Override
    public String getBackFacingCameraId() {
        return mCamera.getBackFacingCameraId();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mCamera.hasFrontFacingCamera();
    }

    @Override
    public boolean hasBackFacingCamera() {
        return mCamera.hasBackFacingCamera();
    }

    @Override
    public boolean isFrontFacingCameraOpened() {
        return mCamera.isFrontFacingCameraOpened();
    }

    @Override
    public boolean isBackFacingCameraOpened() {
        return mCamera.isBackFacingCameraOpened();
    }

    @Override
    public boolean isOpened() {
        return mCamera.isOpened();
    }

    @Override
    public Handler getCameraHandler() {
        return mCamera.getCameraHandler();
    }

    @Override
    public void addOnCameraErrorListener(OnCameraErrorListener l) {
        mCamera.addOnCameraErrorListener(l);
    }

    @Override
    public void removeOnCameraErrorListener(OnCameraErrorListener l) {
        mCamera.removeOnCameraErrorListener(l);
    }

    @Override
    public void addOnCameraStateChangedListener(OnCameraStateChangedListener l) {
        mCamera.addOnCameraStateChangedListener(l);
    }

    @Override
    public void removeOnCameraStateChangedListener(OnCameraStateChangedListener l) {
        mCamera.removeOnCameraStateChangedListener(l);
    }

    @Override
    public void addOnTakeJpegPictureListener(OnTakeJpegPictureListener l) {
        mCamera.addOnTakeJpegPictureListener(l);
    }

    @Override
    public void removeOnTakeJpegPictureListener(OnTakeJpegPictureListener l) {
        mCamera.removeOnTakeJpegPictureListener(l);
    }

    @Override
    public void addOnPreviewFrameListener(OnPreviewFrameListener l) {
        mCamera.addOnPreviewFrameListener(l);
    }

    @Override
    public void removeOnPreviewFrameListener(OnPreviewFrameListener l) {
        mCamera.removeOnPreviewFrameListener(l);
    }

    @Override
    public void addOnAutoFocusListener(OnAutoFocusListener l) {
        mCamera.addOnAutoFocusListener(l);
    }

    @Override
    public void removeOnAutoFocusListener(OnAutoFocusListener l) {
        mCamera.removeOnAutoFocusListener(l);
    }

    @Override
    public void addOnShutterListener(OnShutterListener l) {
        mCamera.addOnShutterListener(l);
    }

    @Override
    public void openCamera(String cameraId) {
        openCamera(cameraId, 0);
    }

    @Override
    public void openCamera(String cameraId, long delayTimeMillis) {
        // Only IDLE may open, so a second call while OPENING or later is ignored; a failed open
        // returns to IDLE through onCameraOpenFailed, which lets the caller try again.
        if (mState == State.IDLE) {
            setState(State.OPENING);
            mCamera.openCamera(cameraId, delayTimeMillis);
        }
    }

    @Override
    public void closeCamera() {
        // Close is skipped only when nothing is open or the camera is released, and it goes
        // through from any other state, including in the middle of a capture.
        if (mState != State.IDLE && mState != State.RELEASED) {
            setState(State.CLOSING);
            mCamera.closeCamera();
        }
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        mCamera.setDisplayOrientation(degrees);
    }

    @Override
    public void startPreview() {
        // No state is set here; PREVIEWING arrives from afterCameraStartPreview, so
        // canStartPreview stays true until that callback runs.
        if (canStartPreview()) {
            mCamera.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (isPreviewing()) {
            // STOPPING_PREVIEW blocks a second stop until afterCameraStopPreview sets PREPARED.
            setState(State.STOPPING_PREVIEW);
            mCamera.stopPreview();
        }
    }

    @Override
    public void takeJpegPicture(int orientation, boolean saveToAlbum, boolean mirror) {
        if (canTakeJpegPicture()) {
            // Setting CAPTURING first means a second call is ignored until afterTakePicture or
            // onTakePictureFailed moves the state on.
            setState(State.CAPTURING);
            mCamera.takeJpegPicture(orientation, saveToAlbum, mirror);
        }
    }

    @Override
    public void autoFocus(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas) {
        if (canAutoFocus()) {
            // FOCUSING is set by onAutoFocusStart rather than here, and every focus outcome
            // returns the state to PREVIEWING.
            mCamera.autoFocus(focusAreas, meteringAreas);
        }
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture) {
        // Passing null records that no surface is set, which makes canStartPreview false.
        mHasSurface = surfaceTexture != null;
        mCamera.setSurface(surfaceTexture);
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        mHasSurface = surfaceHolder != null;
        mCamera.setSurface(surfaceHolder);
    }

    @Override
    public ParametersEditor editParameters() {
        return mCamera.editParameters();
    }

    // ------------------------------------------------------------------ state from the callbacks

    @Override
    public void onCameraOpenSuccess(BaseCamera camera, CameraInfoImpl cameraInfo) {
        setState(State.OPENED);
    }

    @Override
    public void onCameraOpenFailed(BaseCamera camera, MTCamera.CameraError openError) {
        setState(State.IDLE);
    }

    @Override
    public void beforeCameraStartPreview(BaseCamera camera) {
    }

    @Override
    public void afterCameraStartPreview(BaseCamera camera) {
        setState(State.PREVIEWING);
    }

    @Override
    public void beforeCameraStopPreview(BaseCamera camera) {
    }

    @Override
    public void afterCameraStopPreview(BaseCamera camera) {
        // PREPARED with the surface still set lets startPreview run again.
        setState(State.PREPARED);
    }

    @Override
    public void onCameraClosed(BaseCamera camera) {
        mHasSurface = false;
        setState(State.IDLE);
    }

    @Override
    public void onCameraPrepared(BaseCamera camera) {
        setState(State.PREPARED);
    }

    /**
     * Mode and size changes leave mState unchanged.
     */
    @Override
    public void onFlashModeChanged(MTCamera.FlashMode flashMode) {
    }

    @Override
    public void onFocusModeChanged(MTCamera.FocusMode focusMode) {
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize previewSize) {
    }

    @Override
    public void onPictureSizeChanged(MTCamera.PictureSize pictureSize) {
    }

    @Override
    public void beforeTakePicture() {
        // Sets CAPTURING from the callback side as well, so the state holds CAPTURING whichever
        // way the capture began.
        setState(State.CAPTURING);
    }

    @Override
    public void onTakePictureFailed() {
        // Returns to PREVIEWING so canTakeJpegPicture passes and another capture can be tried.
        setState(State.PREVIEWING);
    }

    @Override
    public void onJpegPictureTaken(MTCamera.PictureInfo pictureInfo) {
    }

    @Override
    public void afterTakePicture() {
        // Taking a picture stops the preview of the camera.
        setState(State.PREPARED);
    }

    @Override
    public void onAutoFocusStart() {
        setState(State.FOCUSING);
    }

    @Override
    public void onAutoFocusSuccess() {
        setState(State.PREVIEWING);
    }

    @Override
    public void onAutoFocusFailed() {
        setState(State.PREVIEWING);
    }

    @Override
    public void onAutoFocusCanceled() {
        setState(State.PREVIEWING);
    }

    @Override
    public void onCameraError(MTCamera.CameraError cameraError) {
    }
}
