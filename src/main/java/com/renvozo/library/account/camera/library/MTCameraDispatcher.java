/*
 * Fans out camera lifecycle, preview, capture, focus, layout, orientation, permission and touch
 * callbacks from its base class to a list of components and to optional listeners taken from a
 * builder. Nearly every override runs the superclass handler first, then each component in list
 * order, then the matching listener if one was set, so base state is updated before anything
 * downstream sees the event. Boolean gesture handlers OR together the answers of the superclass,
 * every component and the gesture listener. Pinch handling keeps per-component state: only
 * components that claim a pinch when it begins receive the later updates and its end.
 */
package com.renvozo.library.account.camera.library;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.basecamera.BaseCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import java.util.List;

/**
 * {@link MTCamera} 回调调度者，将回调分发给已经注册的 {@link MTCameraComponent} 以及对应的监听器。
 */
class MTCameraDispatcher extends MTCameraImpl {
    /**
     * Each listener field is filled once from the builder in the constructor and never reassigned
     * in this class. Any of them may be null, and every use below sits behind a null check, so an
     * unset listener simply receives nothing.
     */
    private MTCamera.OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener;
    private MTCamera.OnCameraStateChangedListener mOnCameraStateChangedListener;
    private MTCamera.OnTakeJpegPictureListener mOnTakeJpegPictureListener;
    private MTCamera.OnPreviewFrameListener mOnPreviewFrameListener;
    private MTCamera.OnAutoFocusListener mOnAutoFocusListener;
    private MTCamera.OnGestureDetectedListener mOnGestureDetectedListener;
    private MTCamera.OnDeviceOrientationChangedListener mOnDeviceOrientationChangedListener;
    private MTCamera.OnShutterListener mOnShutterListener;
    /**
     * Components are called in index order on each dispatch. This field holds the builder's own
     * list reference, so dispatch order is that list's order, and the loops re-read size() on each
     * pass.
     */
    private List<MTCameraComponent> mCameraComponents;

    /**
     * Both arguments go to the superclass before the builder's fields are read. Listeners the
     * builder never set stay null here and are skipped when events are dispatched.
     */
    public MTCameraDispatcher(StateCamera camera, MTCamera.Builder builder) {
        super(camera, builder);
        mOnCameraPermissionDeniedListener = builder.mOnCameraPermissionDeniedListener;
        mOnCameraStateChangedListener = builder.mOnCameraStateChangedListener;
        mOnTakeJpegPictureListener = builder.mOnTakeJpegPictureListener;
        mOnPreviewFrameListener = builder.mOnPreviewFrameListener;
        mOnAutoFocusListener = builder.mOnAutoFocusListener;
        mOnGestureDetectedListener = builder.mOnGestureDetectedListener;
        mOnDeviceOrientationChangedListener = builder.mOnDeviceOrientationChangedListener;
        mCameraComponents = builder.mCameraComponents;
        mOnShutterListener = builder.mOnShutterListener;
    }

    @Override
    protected void onCreate(MTCameraContainer container, Bundle savedInstanceState) {
        // The superclass handles creation first. Components then receive getContainer(), which is
        // read only after super.onCreate has returned, rather than the container parameter.
        super.onCreate(container, savedInstanceState);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCreate(getContainer(), savedInstanceState);
        }
    }

    @Override
    protected void onViewCreated(MTCameraContainer container,
            MTCameraLayout cameraLayout,
            Bundle savedInstanceState) {
        super.onViewCreated(container, cameraLayout, savedInstanceState);
        // The gesture listener receives the camera layout before any component hears about view
        // creation. This is the only place in this class that hands the layout to that listener.
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.setCameraLayout(cameraLayout);
        }
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onViewCreated(getContainer(), cameraLayout, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        // Lifecycle callbacks from onStart through onDestroy reach only components, never a
        // listener. Each one gets the container, not this dispatcher, and runs after the
        // superclass handler has returned.
        super.onStart();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onStart(getContainer());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onResume(getContainer());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPause(getContainer());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onStop(getContainer());
        }
    }

    @Override
    public void onDestroy() {
        // Components are notified of destruction only after the superclass handler has finished,
        // so any teardown they do follows the base class's own.
        super.onDestroy();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDestroy(getContainer());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Components write into the same Bundle after the superclass does. Under Bundle semantics,
        // a component that reuses a key the superclass already wrote replaces that value.
        super.onSaveInstanceState(outState);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onSaveInstanceState(getContainer(), outState);
        }
    }

    @Override
    public void onCameraError(MTCamera.CameraError cameraError) {
        // Camera errors reach components with this dispatcher as the camera argument. No listener
        // in this class receives onCameraError.
        super.onCameraError(cameraError);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraError(this, cameraError);
        }
    }

    //region CameraPreviewListener

    @Override
    public void beforeCameraStartPreview(BaseCamera camera) {
        // Components hear about the preview before the state-changed listener does. Both receive
        // this dispatcher instead of the BaseCamera argument, which only the superclass sees.
        super.beforeCameraStartPreview(camera);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeCameraStartPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            // getOpenedCameraInfo() is called here, after every component has run, so the listener
            // sees whatever camera info the base holds at that moment.
            mOnCameraStateChangedListener.beforeCameraStartPreview(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void afterCameraStartPreview(BaseCamera camera) {
        super.afterCameraStartPreview(camera);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterCameraStartPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterCameraStartPreview(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void beforeCameraStopPreview(BaseCamera camera) {
        // Preview-stop callbacks follow the same order as preview-start: superclass, then
        // components, then the state-changed listener with freshly read camera info.
        super.beforeCameraStopPreview(camera);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeCameraStopPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.beforeCameraStopPreview(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void afterCameraStopPreview(BaseCamera camera) {
        super.afterCameraStopPreview(camera);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterCameraStopPreview(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterCameraStopPreview(this, getOpenedCameraInfo());
        }
    }

    //endregion

    //region SwitchCameraListener

    @Override
    protected void beforeSwitchCamera() {
        // Camera info is read again at each switch stage. beforeSwitchCamera and afterSwitchCamera
        // therefore each report what getOpenedCameraInfo() returns at the time they run.
        super.beforeSwitchCamera();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeSwitchCamera(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.beforeSwitchCamera(this, getOpenedCameraInfo());
        }
    }

    @Override
    protected void afterSwitchCamera() {
        super.afterSwitchCamera();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterSwitchCamera(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterSwitchCamera(this, getOpenedCameraInfo());
        }
    }

    //endregion

    //region PictureCallback

    @Override
    public void beforeTakePicture() {
        // All four capture stages route to one listener, mOnTakeJpegPictureListener. When it is
        // null, components still receive every stage.
        super.beforeTakePicture();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeTakePicture(this);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.beforeTakePicture(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void onJpegPictureTaken(MTCamera.PictureInfo pictureInfo) {
        // The same PictureInfo reference goes to the superclass, each component and the listener
        // in turn. A change one receiver makes to that object is visible to every later receiver.
        super.onJpegPictureTaken(pictureInfo);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onJpegPictureTaken(this, pictureInfo);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.onJpegPictureTaken(this, getOpenedCameraInfo(), pictureInfo);
        }
    }

    @Override
    public void onTakePictureFailed() {
        // A failed capture is reported through the same component-then-listener path as a
        // successful one. Only the callback name differs, and no PictureInfo is passed.
        super.onTakePictureFailed();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onTakePictureFailed(this);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.onTakePictureFailed(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void afterTakePicture() {
        super.afterTakePicture();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterTakePicture(this);
        }
        if (mOnTakeJpegPictureListener != null) {
            mOnTakeJpegPictureListener.afterTakePicture(this, getOpenedCameraInfo());
        }
    }

    //endregion

    @Override
    public void onPreviewFrame(byte[] data) {
        // One byte array instance passes through the superclass, every component and the listener
        // with no copy in between. A receiver that writes into data changes what later receivers
        // see.
        super.onPreviewFrame(data);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPreviewFrame(data);
        }
        if (mOnPreviewFrameListener != null) {
            // Camera info is looked up only when a preview-frame listener exists, so frames with
            // no listener skip that call entirely.
            MTCamera.CameraInfo cameraInfo = getOpenedCameraInfo();
            mOnPreviewFrameListener.onPreviewFrame(this, cameraInfo, data);
        }
    }

    //region OpenCameraCallback

    @Override
    public void onCameraOpenSuccess(BaseCamera camera, CameraInfoImpl cameraInfo) {
        // Unlike most callbacks here, the open-success path passes the cameraInfo argument
        // straight to components and the listener instead of calling getOpenedCameraInfo().
        super.onCameraOpenSuccess(camera, cameraInfo);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraOpenSuccess(this, cameraInfo);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onCameraOpenSuccess(this, cameraInfo);
        }
    }

    @Override
    public void onCameraOpenFailed(BaseCamera camera, MTCamera.CameraError cameraError) {
        // On open failure, components and the listener receive the error but no camera info.
        super.onCameraOpenFailed(camera, cameraError);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraOpenFailed(this, cameraError);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onCameraOpenFailed(this, cameraError);
        }
    }

    @Override
    public void onCameraClosed(BaseCamera camera) {
        // The closed callback takes its camera info from getOpenedCameraInfo(), read after every
        // component has handled the close, rather than from an argument.
        super.onCameraClosed(camera);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraClosed(this);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onCameraClosed(this, getOpenedCameraInfo());
        }
    }

    //endregion

    @Override
    public void onSurfaceViewRectChanged(MTCameraLayout cameraLayout, Rect oldSurfaceRect, Rect newSurfaceRect) {
        // Components receive only the old and new rectangles; the layout argument reaches the
        // superclass alone. No listener gets rectangle changes, and the display and camera-layout
        // variants below follow the same shape.
        super.onSurfaceViewRectChanged(cameraLayout, oldSurfaceRect, newSurfaceRect);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onSurfaceViewRectChanged(oldSurfaceRect, newSurfaceRect);
        }
    }

    @Override
    public void onDisplayRectChanged(MTCameraLayout cameraLayout, Rect oldDisplayRect, Rect newDisplayRect) {
        super.onDisplayRectChanged(cameraLayout, oldDisplayRect, newDisplayRect);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDisplayRectChanged(oldDisplayRect, newDisplayRect);
        }
    }

    @Override
    public void onCameraLayoutRectChanged(MTCameraLayout cameraLayout, Rect oldCameraLayoutRect, Rect newCameraLayoutRect) {
        super.onCameraLayoutRectChanged(cameraLayout, oldCameraLayoutRect, newCameraLayoutRect);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraLayoutRectChanged(oldCameraLayoutRect, newCameraLayoutRect);
        }
    }

    @Override
    public void onAutoFocusStart() {
        // Each of the four autofocus callbacks reaches the superclass, then components, then
        // mOnAutoFocusListener with camera info read at that moment.
        super.onAutoFocusStart();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusStart(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusStart(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void onAutoFocusSuccess() {
        super.onAutoFocusSuccess();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusSuccess(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusSuccess(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void onAutoFocusFailed() {
        super.onAutoFocusFailed();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusFailed(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusFailed(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void onAutoFocusCanceled() {
        super.onAutoFocusCanceled();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onAutoFocusCanceled(this);
        }
        if (mOnAutoFocusListener != null) {
            mOnAutoFocusListener.onAutoFocusCanceled(this, getOpenedCameraInfo());
        }
    }

    //region CameraChangedCallback

    @Override
    public void onPreviewSizeChanged(MTCamera.PreviewSize previewSize) {
        // Preview-size and picture-size changes reach only the superclass and components; no
        // listener in this class is told.
        super.onPreviewSizeChanged(previewSize);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPreviewSizeChanged(previewSize);
        }
    }

    @Override
    public void onPictureSizeChanged(MTCamera.PictureSize pictureSize) {
        super.onPictureSizeChanged(pictureSize);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onPictureSizeChanged(pictureSize);
        }
    }

    //endregion

    @Override
    protected void onCameraPermissionDeniedBySecurityPrograms(
            final List<MTCamera.SecurityProgram> securityProgramList) {
        // One list instance is handed to the superclass, every component and the permission
        // listener, so all of them see the same security program entries.
        super.onCameraPermissionDeniedBySecurityPrograms(securityProgramList);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraPermissionDeniedBySecurityPrograms(securityProgramList);
        }
        if (mOnCameraPermissionDeniedListener != null) {
            mOnCameraPermissionDeniedListener.onCameraPermissionDeniedBySecurityPrograms(securityProgramList);
        }
    }

    @Override
    protected void onCameraPermissionDeniedByUnknownSecurityPrograms() {
        // The unknown-program variant carries no data. It still follows the superclass,
        // components, listener order.
        super.onCameraPermissionDeniedByUnknownSecurityPrograms();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCameraPermissionDeniedByUnknownSecurityPrograms();
        }
        if (mOnCameraPermissionDeniedListener != null) {
            mOnCameraPermissionDeniedListener.onCameraPermissionDeniedByUnknownSecurityPrograms();
        }
    }

    @Override
    protected void onDeviceOrientationChanged(int orientation) {
        // The orientation value passes through unchanged. This method and the format variant below
        // use the same listener object but call different methods on it.
        super.onDeviceOrientationChanged(orientation);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDeviceOrientationChanged(orientation);
        }
        if (mOnDeviceOrientationChangedListener != null) {
            mOnDeviceOrientationChangedListener.onDeviceOrientationChanged(orientation);
        }
    }

    @Override
    protected void onDeviceFormatOrientationChanged(int orientation) {
        super.onDeviceFormatOrientationChanged(orientation);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onDeviceFormatOrientationChanged(orientation);
        }
        if (mOnDeviceOrientationChangedListener != null) {
            mOnDeviceOrientationChangedListener.onDeviceFormatOrientationChanged(orientation);
        }
    }

    @Override
    public void onFlashModeChanged(MTCamera.FlashMode flashMode) {
        // Flash and focus mode changes go only to the superclass and the state-changed listener.
        // Components are not notified of them by this class.
        super.onFlashModeChanged(flashMode);
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onFlashModeChanged(flashMode);
        }
    }

    @Override
    public void onFocusModeChanged(MTCamera.FocusMode focusMode) {
        super.onFocusModeChanged(focusMode);
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.onFocusModeChanged(focusMode);
        }
    }

    @Override
    protected void beforeAspectRatioChanged(MTCamera.AspectRatio newAspectRatio, boolean needResetSurfaceAspectRatio,
            boolean needResetCameraLayoutRect) {
        // The two reset flags reach only the superclass. Components and the listener receive just
        // the new aspect ratio.
        super.beforeAspectRatioChanged(newAspectRatio, needResetSurfaceAspectRatio, needResetCameraLayoutRect);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).beforeAspectRatioChanged(newAspectRatio);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.beforeAspectRatioChanged(newAspectRatio);
        }
    }

    @Override
    protected void afterAspectRatioChanged(MTCamera.AspectRatio newAspectRatio,
            int lastAssignedCameraLayoutRectAnimDuration) {
        // The animation duration is consumed by the superclass alone; downstream receivers get
        // only the ratio.
        super.afterAspectRatioChanged(newAspectRatio, lastAssignedCameraLayoutRectAnimDuration);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).afterAspectRatioChanged(newAspectRatio);
        }
        if (mOnCameraStateChangedListener != null) {
            mOnCameraStateChangedListener.afterAspectRatioChanged(newAspectRatio);
        }
    }

    @Override
    protected void onFirstFrameAvailable() {
        // The first-frame notice reaches components and then the preview-frame listener, not the
        // state-changed listener.
        super.onFirstFrameAvailable();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onFirstFrameAvailable();
        }
        if (mOnPreviewFrameListener != null) {
            mOnPreviewFrameListener.onFirstFrameAvailable();
        }
    }

    @Override
    protected void onShowPreviewCover() {
        // A preview-cover event is delivered to components as onShowDisplayCover, and hiding maps
        // to onHideDisplayCover below. No listener hears of either.
        super.onShowPreviewCover();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onShowDisplayCover();
        }
    }

    @Override
    protected void onHidePreviewCover() {
        super.onHidePreviewCover();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onHideDisplayCover();
        }
    }

    //region 其他

    @Override
    public void onSingleTap(MotionEvent event, MotionEvent secondEvent, boolean isClicked) {
        // A single tap returns nothing, so no receiver can mark it consumed. All receivers are
        // called in the usual order.
        super.onSingleTap(event, secondEvent, isClicked);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onSingleTap(event, secondEvent, isClicked);
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onSingleTap(event, secondEvent, isClicked);
        }
    }

    @Override
    public boolean onTap(MotionEvent event, MotionEvent secondEvent) {
        // The non-short-circuit |= still calls every component after one returns true. For
        // example, super false, component A false, component B true, component C false and
        // listener false gives true, and C still runs.
        boolean isConsume = super.onTap(event, secondEvent);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onTap(event, secondEvent);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onTap(event, secondEvent);
        }
        return isConsume;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Down events combine answers the same way as taps. The result is true if any single
        // receiver reports it consumed the event.
        boolean isConsume = super.onDown(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onDown(event);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onDown(event);
        }
        return isConsume;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        boolean isConsume = super.onMajorFingerUp(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onMajorFingerUp(event);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onMajorFingerUp(event);
        }
        return isConsume;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        boolean isConsume = super.onMajorFingerDown(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onMajorFingerDown(event);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onMajorFingerDown(event);
        }
        return isConsume;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent event, MotionEvent secondEvent, float velocityX, float velocityY) {
        // Direction-specific flings pass the raw velocities unchanged to every receiver.
        // Consumption is the OR of every answer.
        boolean isConsume = super.onFlingFromLeftToRight(event, secondEvent, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onFlingFromLeftToRight(event, secondEvent, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onFlingFromLeftToRight(event, secondEvent, velocityX, velocityY);
        }
        return isConsume;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent event, MotionEvent secondEvent, float velocityX, float velocityY) {
        boolean isConsume = super.onFlingFromRightToLeft(event, secondEvent, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onFlingFromRightToLeft(event, secondEvent, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onFlingFromRightToLeft(event, secondEvent, velocityX, velocityY);
        }
        return isConsume;
    }

    //endregion 其他

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        // Each component's answer is stored on it with setConsumePinch before the next component
        // is asked. That stored flag, not the returned value, decides who receives onPinch and
        // onPinchEnd. For example, if A returns true and B false, only A gets later updates.
        boolean isConsume = super.onPinchBegin(detector);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            boolean consumePinch = mCameraComponents.get(i).onPinchBegin();
            mCameraComponents.get(i).setConsumePinch(consumePinch);
            isConsume |= consumePinch;
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onPinchBegin(detector);
        }
        return isConsume;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        // The scale factor is read once per update. Every component that claimed the pinch
        // receives the same ratio, while the listener gets the whole detector.
        float pinchRatio = detector.getScaleFactor();
        for (int i = 0; i < mCameraComponents.size(); i++) {
            if (mCameraComponents.get(i).isConsumePinch()) {
                mCameraComponents.get(i).onPinch(pinchRatio);
            }
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onPinch(detector);
        }
        // The update is reported as handled regardless of whether any component claimed the pinch
        // or a listener is set.
        return true;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        // The claim flags are not cleared when the pinch ends. They keep their values until the
        // next onPinchBegin overwrites them.
        super.onPinchEnd(detector);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            if (mCameraComponents.get(i).isConsumePinch()) {
                mCameraComponents.get(i).onPinchEnd();
            }
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onPinchEnd(detector);
        }
    }

    //region MTGestureListener

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        // Secondary-finger events use the same OR-combined dispatch as primary-finger events.
        boolean isConsume = super.onMinorFingerDown(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onMinorFingerDown(event);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onMinorFingerDown(event);
        }
        return isConsume;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        boolean isConsume = super.onMinorFingerUp(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onMinorFingerUp(event);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onMinorFingerUp(event);
        }
        return isConsume;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event, MotionEvent secondEvent, MotionEvent thirdEvent) {
        // All three events of a double tap are forwarded untouched. Consumption is the OR across
        // the superclass, components and listener.
        boolean isConsume = super.onDoubleTap(event, secondEvent, thirdEvent);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onDoubleTap(event, secondEvent, thirdEvent);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onDoubleTap(event, secondEvent, thirdEvent);
        }
        return isConsume;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        // Long press and its release are dispatched separately, each combining every receiver's
        // answer.
        boolean isConsume = super.onLongPress(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onLongPress(event);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onLongPress(event);
        }
        return isConsume;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        boolean isConsume = super.onLongPressUp(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onLongPressUp(event);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onLongPressUp(event);
        }
        return isConsume;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent secondEvent, float deltaX, float deltaY) {
        // Scroll deltas pass unchanged to every receiver. onMajorScroll below has the same shape
        // under its own callback name.
        boolean isConsume = super.onScroll(event, secondEvent, deltaX, deltaY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onScroll(event, secondEvent, deltaX, deltaY);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onScroll(event, secondEvent, deltaX, deltaY);
        }
        return isConsume;
    }

    @Override
    public boolean onMajorScroll(MotionEvent event, MotionEvent secondEvent, float deltaX, float deltaY) {
        boolean isConsume = super.onMajorScroll(event, secondEvent, deltaX, deltaY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onMajorScroll(event, secondEvent, deltaX, deltaY);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onMajorScroll(event, secondEvent, deltaX, deltaY);
        }
        return isConsume;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent secondEvent, float velocityX, float velocityY) {
        // A generic fling is dispatched separately from the direction-specific fling callbacks in
        // this class.
        boolean isConsume = super.onFling(event, secondEvent, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onFling(event, secondEvent, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onFling(event, secondEvent, velocityX, velocityY);
        }
        return isConsume;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent event, MotionEvent secondEvent, float velocityX,
            float velocityY) {
        // Vertical flings are dispatched like horizontal ones: superclass, each component, then
        // the listener, with their answers ORed together.
        boolean isConsume = super.onFlingFromTopToBottom(event, secondEvent, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i)
                    .onFlingFromTopToBottom(event, secondEvent, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onFlingFromTopToBottom(event, secondEvent, velocityX, velocityY);
        }
        return isConsume;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent event, MotionEvent secondEvent, float velocityX,
            float velocityY) {
        boolean isConsume = super.onFlingFromBottomToTop(event, secondEvent, velocityX, velocityY);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i)
                    .onFlingFromBottomToTop(event, secondEvent, velocityX, velocityY);
        }
        if (mOnGestureDetectedListener != null) {
            isConsume |= mOnGestureDetectedListener.onFlingFromBottomToTop(event, secondEvent, velocityX, velocityY);
        }
        return isConsume;
    }

    @Override
    public void onCancel(PointF point, MotionEvent event) {
        // Cancellation returns nothing. The point and event reach every receiver regardless of
        // what any earlier receiver did.
        super.onCancel(point, event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onCancel(point, event);
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onCancel(point, event);
        }
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // Show-press notices reach all receivers, and no consumption is reported.
        super.onShowPress(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onShowPress(event);
        }
        if (mOnGestureDetectedListener != null) {
            mOnGestureDetectedListener.onShowPress(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw touch events go only to the superclass and components. The gesture listener is not
        // consulted here, so its answer never affects this result.
        boolean isConsume = super.onTouchEvent(event);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            isConsume |= mCameraComponents.get(i).onTouchEvent(event);
        }
        return isConsume;
    }

    //endregion MTGestureListener

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Permission results reach components with the arrays unchanged. No listener in this class
        // receives them.
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        for (int i = 0; i < mCameraComponents.size(); i++) {
            mCameraComponents.get(i).onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onShutter() {
        // The shutter notice goes only to the superclass and mOnShutterListener. Components are
        // not told by this class.
        super.onShutter();
        if (mOnShutterListener != null) {
            mOnShutterListener.onShutter();
        }
    }
}
