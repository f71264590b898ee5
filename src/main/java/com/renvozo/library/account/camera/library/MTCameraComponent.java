/*
 * Base class for pluggable pieces attached to a camera. Package-private setters supply the shared
 * component list, a context and the camera, and the component's protected hooks receive lifecycle,
 * camera, touch, gesture and orientation events. Most hooks are empty or return false. A few
 * record state that the getters later return: the container from onCreate, the layout from
 * onViewCreated, the opened camera info from onCameraOpenSuccess, and the two orientation values.
 * Components find one another with getCameraComponent over the shared list, and can hand
 * background work to runOnComponentThread, which runs it on an executor owned by this instance.
 */
package com.renvozo.library.account.camera.library;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public abstract class MTCameraComponent {

    /**
     * Every component thread gets exactly this name with no counter appended, so the threads of
     * different instances all share it.
     */
    private static final String COMPONENT_THREAD_PREFIX_NAME = "MTCameraComponentThread";
    /**
     * This is the idle time before the worker thread ends: 10 * 1000 ms = 10,000 ms, which is ten
     * seconds.
     */
    private static final long KEEP_COMPONENT_THREAD_ALIVE_TIME_MS = 10 * 1000L;

    /**
     * This lock guards only the creation of the executor. Like the executor, it belongs to each
     * instance.
     */
    private final Object mLock = new Object();
    /**
     * This is the list that getCameraComponent searches. It stays null until setCameraComponents
     * is called, and lookups return null while it is null.
     */
    private List<MTCameraComponent> mCameraComponents;
    private Context mContext;
    private MTCamera mCamera;
    private MTCameraLayout mCameraLayout;
    private MTCameraContainer mCameraContainer;
    /**
     * Only the package-private getter and setter touch this flag; nothing else in this class reads
     * it.
     */
    private boolean mConsumePinch;
    /**
     * These hold the last values passed to the two orientation hooks. Both start at 0 until the
     * first call.
     */
    private int mOrientation;
    private int mFormatOrientation;
    /**
     * This is set on a successful open. Nothing in this class clears it, so it still holds the
     * last camera's info after onCameraClosed.
     */
    private MTCamera.CameraInfo mOpenedCameraInfo;

    void setCameraComponents(List<MTCameraComponent> cameraComponents) {
        mCameraComponents = cameraComponents;
    }

    void setContext(Context context) {
        mContext = context;
    }

    void setCamera(MTCamera camera) {
        mCamera = camera;
    }

    protected int getDeviceOrientation() {
        return mOrientation;
    }

    protected int getFormatDeviceOrientation() {
        return mFormatOrientation;
    }

    protected MTCamera getCamera() {
        return mCamera;
    }

    protected Context getContext() {
        return mContext;
    }

    protected MTCameraContainer getContainer() {
        return mCameraContainer;
    }

    protected MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    protected MTCameraLayout getCameraLayout() {
        return mCameraLayout;
    }

    /**
     * Returns the first component in list order that is an instance of cls, including any subclass
     * of it, so when two components match, the earlier one wins. This component itself counts if
     * it matches. Returns null when the list is unset or nothing matches. The field is read into a
     * local once, so the loop keeps walking the same list even if setCameraComponents replaces it
     * meanwhile.
     */
    @SuppressWarnings("unchecked")
    protected <T extends MTCameraComponent> T getCameraComponent(@NonNull Class<T> cls) {
        final List<MTCameraComponent> cameraComponents = mCameraComponents;
        if (cameraComponents != null) {
            for (MTCameraComponent component : cameraComponents) {
                if (cls.isInstance(component)) {
                    return cls.cast(component);
                }
            }
        }
        return null;
    }

    void setConsumePinch(boolean consumePinch) {
        mConsumePinch = consumePinch;
    }

    boolean isConsumePinch() {
        return mConsumePinch;
    }

    /**
     * The container is stored only here, so an override must call super or getContainer keeps
     * returning null.
     */
    protected void onCreate(MTCameraContainer container, @Nullable Bundle savedInstanceState) {
        mCameraContainer = container;
    }

    /**
     * The layout is stored only here, so an override must call super or getCameraLayout keeps
     * returning null.
     */
    protected void onViewCreated(MTCameraContainer container, MTCameraLayout cameraLayout, @Nullable Bundle savedInstanceState) {
        mCameraLayout = cameraLayout;
    }

    protected void onStart(MTCameraContainer container) {

    }

    protected void onResume(MTCameraContainer container) {

    }

    protected boolean onTouchEvent(@NonNull MotionEvent event) {
        return false;
    }

    protected void onPause(MTCameraContainer container) {

    }

    protected void onStop(MTCameraContainer container) {

    }

    protected void onSaveInstanceState(MTCameraContainer container, @NonNull Bundle outState) {

    }

    protected void onDestroy(MTCameraContainer container) {

    }

    protected void onPreviewSizeChanged(MTCamera.PreviewSize previewSize) {

    }

    protected void onPictureSizeChanged(MTCamera.PictureSize pictureSize) {

    }

    protected void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    protected void onCameraLayoutRectChanged(Rect screenRect, Rect cameraLayoutRect) {
    }

    protected void onSurfaceViewRectChanged(Rect surfaceViewRect, Rect cameraLayoutRect) {
    }

    protected void onDisplayRectChanged(Rect cameraDisplayRect, Rect cameraLayoutRect) {
    }

    protected void beforeTakePicture(MTCamera camera) {
    }

    protected void afterTakePicture(MTCamera camera) {
    }

    /**
     * Stores the info first. Then, only for a CameraInfoImpl whose camera parameters are non-null,
     * passes its id, facing and parameters to onAnalyzeCameraInfo. Any other info type, or null
     * parameters, skips that hook. An override that skips super loses both steps.
     */
    protected void onCameraOpenSuccess(MTCamera camera, final MTCamera.CameraInfo cameraInfo) {
        mOpenedCameraInfo = cameraInfo;
        if (cameraInfo instanceof CameraInfoImpl) {
            final CameraInfoImpl cameraInfoImpl = (CameraInfoImpl) cameraInfo;
            final Camera.Parameters cameraParameters = cameraInfoImpl.getCameraParameters();
            if (null != cameraParameters) {
                onAnalyzeCameraInfo(cameraInfo.getCameraId(), cameraInfo.getFacing(),
                        cameraParameters);
            }
        }
    }

    protected void onCameraOpenFailed(MTCamera camera, MTCamera.CameraError error) {
    }

    protected void onJpegPictureTaken(MTCamera camera, MTCamera.PictureInfo pictureInfo) {

    }

    protected void onTakePictureFailed(MTCamera camera) {

    }

    protected void onPreviewFrame(byte[] frame) {

    }

    protected void onCameraError(final MTCamera camera, final MTCamera.CameraError error) {

    }

    protected void onFirstFrameAvailable() {

    }

    protected void onCameraClosed(MTCamera camera) {

    }

    protected void beforeCameraStartPreview(MTCamera camera) {

    }

    protected void afterCameraStartPreview(MTCamera camera) {

    }

    protected void beforeCameraStopPreview(MTCamera camera) {

    }

    protected void afterCameraStopPreview(MTCamera camera) {

    }

    protected void onAutoFocusStart(MTCamera camera) {

    }

    protected void onAutoFocusSuccess(MTCamera camera) {

    }

    protected void onAutoFocusFailed(MTCamera camera) {

    }

    protected void onAutoFocusCanceled(MTCamera camera) {

    }

    protected void beforeAspectRatioChanged(MTCamera.AspectRatio aspectRatio) {
    }

    protected void afterAspectRatioChanged(MTCamera.AspectRatio aspectRatio) {
    }

    protected void beforeSwitchCamera(MTCamera camera) {
    }

    protected void afterSwitchCamera(MTCamera camera) {
    }

    protected void onCameraPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms) {
    }

    protected void onCameraPermissionDeniedByUnknownSecurityPrograms() {
    }

    /**
     * In this class this is called only from onCameraOpenSuccess, and the parameters have already
     * been checked for null.
     */
    protected void onAnalyzeCameraInfo(@NonNull String cameraId, MTCamera.Facing facing, @NonNull Camera.Parameters parameters) {
    }

    /**
     * The value is recorded so getDeviceOrientation can return it. An override must call super to
     * keep the getter current.
     */
    protected void onDeviceOrientationChanged(int deviceOrientation) {
        mOrientation = deviceOrientation;
    }

    /**
     * The value is recorded so getFormatDeviceOrientation can return it. An override must call
     * super to keep the getter current.
     */
    protected void onDeviceFormatOrientationChanged(int deviceFormatOrientation) {
        mFormatOrientation = deviceFormatOrientation;
    }

    protected void onShowDisplayCover() {
    }

    protected void onHideDisplayCover() {
    }

    protected boolean onDown(MotionEvent e) {
        return false;
    }

    protected void onShowPress(MotionEvent e) {

    }

    protected void onSingleTap(MotionEvent e, MotionEvent previousUpEvent, boolean fromFling) {

    }

    protected boolean onTap(MotionEvent e, MotionEvent previousUpEvent) {
        return false;
    }

    protected boolean onDoubleTap(MotionEvent e, MotionEvent firstUpEvent, MotionEvent secondUpEvent) {
        return false;
    }

    protected boolean onScroll(MotionEvent firstDownEvent, MotionEvent lastDownEvent, float distanceX, float distanceY) {
        return false;
    }

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onLongPress(MotionEvent e) {
        return false;
    }

    protected boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    protected boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    protected boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    protected boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    protected boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    protected boolean onMajorScroll(MotionEvent firstDownEvent, MotionEvent lastDownEvent, float distanceX, float distanceY) {
        return false;
    }

    protected void onCancel(PointF downPoint, MotionEvent currentMotionEvent) {

    }

    /**
     * Unlike the camera-side pinch callbacks, components get no detector; they receive only a
     * scale value in onPinch.
     */
    protected boolean onPinchBegin() {
        return false;
    }

    protected void onPinch(float scale) {

    }

    protected void onPinchEnd() {

    }

    protected boolean onFlingFromLeftToRight(
            MotionEvent firstDownEvent, MotionEvent lastDownEvent, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onFlingFromRightToLeft(
            MotionEvent firstDownEvent, MotionEvent lastDownEvent, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onFlingFromTopToBottom(
            MotionEvent firstDownEvent, MotionEvent lastDownEvent, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onFlingFromBottomToTop(
            MotionEvent firstDownEvent, MotionEvent lastDownEvent, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Forwards to the camera once one has been set; before setCamera is called, this silently does
     * nothing. The field is read into a local so that the null check and the call see the same
     * object.
     */
    protected void setInternalFirstFrameCallbackEnabled(final boolean isInternalFirstFrameCallbackEnabled) {
        final MTCamera camera = mCamera;
        if (camera != null) {
            camera.setInternalFirstFrameCallbackEnabled(isInternalFirstFrameCallbackEnabled);
        }
    }

    /**
     * Like the method above, this is a no-op until a camera has been set, and it reads the field
     * once for the same reason.
     */
    protected void dispatchFirstFrameCallback() {
        final MTCamera camera = mCamera;
        if (camera != null) {
            camera.dispatchFirstFrameCallback();
        }
    }

    /**
     * Tasks run one at a time in submission order. The executor never has more than one thread and
     * queues any extra work without limit. A new thread is started when work arrives and no thread
     * is alive.
     */
    protected void runOnComponentThread(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    // Lazily created single worker thread with an unbounded queue; it exits after being idle for the keep-alive time.
    private volatile ThreadPoolExecutor sInstance;

    /**
     * Uses double-checked creation. The first read skips the lock once the executor exists. The
     * second read, under the lock, stops two racing callers from each building an executor, and
     * the volatile field makes the finished executor visible to other threads. A core size of 0
     * lets the single thread end after ten idle seconds; the next task then starts a fresh one.
     */
    private ThreadPoolExecutor getExecutor() {
        if (sInstance == null) {
            synchronized (mLock) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolExecutor(
                            0, 1,
                            KEEP_COMPONENT_THREAD_ALIVE_TIME_MS, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, COMPONENT_THREAD_PREFIX_NAME);
                        }
                    });
                }
            }
        }
        return sInstance;
    }
}
