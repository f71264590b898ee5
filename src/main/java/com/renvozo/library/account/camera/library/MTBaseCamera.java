/*
 * Gives the camera a do-nothing default for every callback it can receive, so a concrete subclass
 * overrides only the events it needs. The constructor subscribes the object to six listener kinds
 * on the given StateCamera: errors, JPEG pictures, state changes, preview frames, autofocus and
 * shutter. Lifecycle, surface, layout rectangle, gesture, mode and size callbacks are handled here
 * as well. Each shown method either has an empty body or returns false. The class is
 * package-private and abstract, so it is only used through subclasses in this package.
 */
package com.renvozo.library.account.camera.library;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.camera.library.basecamera.BaseCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

abstract class MTBaseCamera extends MTCamera implements MTCameraLayout.CameraLayoutCallback,
        BaseCamera.OnCameraErrorListener,
        BaseCamera.OnTakeJpegPictureListener,
        BaseCamera.OnCameraStateChangedListener,
        BaseCamera.OnPreviewFrameListener,
        BaseCamera.OnAutoFocusListener,
        BaseCamera.OnShutterListener {

    /**
     * Registers this object on all six listener lists of the state camera, so its callbacks start
     * receiving that camera's events from here on. The camera is not kept in a field here, so a
     * subclass that needs it later must hold its own reference.
     */
    MTBaseCamera(@NonNull StateCamera stateCamera) {
        stateCamera.addOnCameraErrorListener(this);
        stateCamera.addOnTakeJpegPictureListener(this);
        stateCamera.addOnCameraStateChangedListener(this);
        stateCamera.addOnPreviewFrameListener(this);
        stateCamera.addOnAutoFocusListener(this);
        stateCamera.addOnShutterListener(this);
    }

    /**
     * The lifecycle hooks from onCreate through onDestroy are all empty at this level; subclasses
     * fill in only the ones they need.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Returns false by default, so the touch event is left unhandled at this level.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * There are two overload sets, one taking a SurfaceHolder and one taking a SurfaceTexture.
     * Each surface type therefore has its own create, change and destroy trio to override.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture st) {

    }

    @Override
    public void onSurfaceChanged(SurfaceTexture st) {

    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture st) {

    }

    /**
     * By default the picture result, a failed capture and each preview frame are ignored.
     */
    @Override
    public void onJpegPictureTaken(PictureInfo pictureInfo) {

    }

    @Override
    public void onTakePictureFailed() {

    }

    @Override
    public void onPreviewFrame(byte[] frame) {

    }

    /**
     * Camera errors are ignored unless a subclass overrides this.
     */
    @Override
    public void onCameraError(CameraError error) {

    }

    /**
     * The flash mode, focus mode, picture size and preview size change notifications are all
     * ignored by default.
     */
    @Override
    public void onFlashModeChanged(FlashMode flashMode) {

    }

    @Override
    public void onFocusModeChanged(FocusMode focusMode) {

    }

    @Override
    public void onPictureSizeChanged(PictureSize pictureSize) {

    }

    @Override
    public void onPreviewSizeChanged(PreviewSize previewSize) {

    }

    /**
     * A permission result has no effect here; a subclass must override this to react to granted or
     * denied permissions.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Every gesture callback that returns a boolean returns false here. The void ones
     * (onShowPress, onSingleTap, onCancel and onPinchEnd) do nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onSingleTap(MotionEvent e, MotionEvent previousUpEvent, boolean fromFling) {

    }

    @Override
    public boolean onTap(MotionEvent e, MotionEvent previousUpEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent firstUpEvent, MotionEvent secondUpEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent firstDownEvent, MotionEvent lastDownEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent firstDownEvent, MotionEvent lastDownEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onCancel(PointF downPoint, MotionEvent currentMotionEvent) {

    }

    /**
     * The pinch callbacks receive the gesture detector itself rather than a computed scale.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {

    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The rectangle callbacks pass a new screen, surface view or display rectangle together with
     * the camera layout's rectangle; the defaults ignore both.
     */
    @Override
    public void onCameraLayoutRectChanged(MTCameraLayout cameraLayout, Rect screenRect, Rect cameraLayoutRect) {

    }

    @Override
    public void onSurfaceViewRectChanged(MTCameraLayout cameraLayout, Rect surfaceViewRect, Rect cameraLayoutRect) {

    }

    @Override
    public void onDisplayRectChanged(MTCameraLayout cameraLayout, Rect cameraDisplayRect, Rect cameraLayoutRect) {

    }

    /**
     * The hooks before and after taking a picture take no arguments and do nothing here.
     */
    @Override
    public void beforeTakePicture() {

    }

    @Override
    public void afterTakePicture() {

    }

    /**
     * The state callbacks receive the BaseCamera that changed, so an override can tell which
     * camera prepared, closed, or started or stopped its preview.
     */
    @Override
    public void onCameraPrepared(BaseCamera camera) {

    }

    @Override
    public void onCameraClosed(BaseCamera camera) {

    }

    @Override
    public void beforeCameraStartPreview(BaseCamera camera) {

    }

    @Override
    public void afterCameraStartPreview(BaseCamera camera) {

    }

    @Override
    public void beforeCameraStopPreview(BaseCamera camera) {

    }

    @Override
    public void afterCameraStopPreview(BaseCamera camera) {

    }

    /**
     * The open success and failure hooks are empty. A subclass that tracks the opened camera must
     * record the CameraInfoImpl itself.
     */
    @Override
    public void onCameraOpenSuccess(BaseCamera camera, CameraInfoImpl cameraInfo) {

    }

    @Override
    public void onCameraOpenFailed(BaseCamera camera, CameraError error) {

    }

    /**
     * All four autofocus outcomes (start, success, failure and cancel) are ignored by default.
     */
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

    /**
     * The shutter notification does nothing unless overridden.
     */
    @Override
    public void onShutter() {

    }
}
