/*
 * Chooses where and when the camera focuses and meters, and reports each attempt to an optional
 * focus view. Each trigger builds a point and an area size, then calls autoFocus. The triggers are
 * the first preview frame, a confirmed single tap, and a face being detected or lost. autoFocus
 * converts view coordinates into the camera's -1000..1000 area space, shifts the rectangles into
 * bounds and passes focus and metering lists to the camera. A priority number and a lock flag
 * decide whether a request may replace the last one: a tap locks focus, and a delayed main-thread
 * message clears the lock. Movement callbacks suppress face-driven focusing while the phone moves.
 */
package com.renvozo.library.account.camera.library.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraComponent;
import com.renvozo.library.account.camera.library.MTCameraContainer;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.focusmanager.detector.AbsSensorDetector;
import com.renvozo.library.account.camera.library.focusmanager.detector.MovementDetector;
import com.renvozo.library.account.camera.library.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lifecycle, gesture and autofocus hooks come from MTCameraComponent. Handler.Callback receives
 * the delayed unlock message, and the MovementDetector listener updates mIsPhoneMoving.
 */
public class MTCameraFocusManager extends MTCameraComponent
        implements Handler.Callback, MovementDetector.MovementDetectorListener {

    private static final String TAG = "MTCameraFocusManager";
    /**
     * Fraction of the last face's width or height that the new face's left or top edge must move
     * to count as moved; with a 200 px wide last face, a shift of more than 100 px qualifies.
     */
    private static final float FACE_RECT_OFFSET_RATIO = 0.5f;

    /**
     * Higher numbers win. While focus is locked, autoFocus drops any request whose priority is
     * below mPriority, so after a tap (4), requests at priorities 1 to 3 are refused until the
     * unlock message arrives.
     */
    private static final int ON_PREVIEW_READY_FOCUS_PRIORITY = 1;
    private static final int ON_FACE_LOST_FOCUS_PRIORITY = 2;
    private static final int ON_FACE_DETECTED_FOCUS_PRIORITY = 3;
    private static final int ON_TOUCH_FOCUS_PRIORITY = 4;

    /**
     * Message code of the delayed unlock. lockFocus removes any pending one before posting a new
     * one, so only the latest delay counts.
     */
    private static final int MSG_UNLOCK_FOCUS = 23424;
    //动作
    public enum Action {
        /**
         * NONE makes a trigger return before autoFocus. The other values set the focus and
         * metering flags, and FOCUS_AND_METERING sets both.
         */
        NONE,
        FOCUS_ONLY,
        METERING_ONLY,
        FOCUS_AND_METERING
    }

    /**
     * Receives each autofocus outcome with mFocusViewRect in view coordinates; start, success and
     * failure are only sent when the accepted request asked to show the view.
     */
    public interface FocusView {
        void onAutoFocusStart(Rect rect);

        void onAutoFocusSuccess(Rect rect);

        void onAutoFocusFailed(Rect rect);

        void onAutoFocusCanceled();
    }

    /**
     * Collects the settings that the private constructor copies. The focus area size is required,
     * and by default only taps focus and meter, while the preview-ready and face actions are NONE.
     */
    public static class Builder{
        private int mFocusViewId;
        private int mFocusAreaWidth;
        private int mFocusAreaHeight;
        private Action mOnPreviewReadyAction = Action.NONE;
        private boolean mShowFocusViewOnPreviewReady = true;
        private Action mOnFaceDetectedAction = Action.NONE;
        private boolean mShowFocusViewOnFaceDetected = false;
        private Action mOnTouchAction = Action.FOCUS_AND_METERING;
        private boolean mShowFocusViewOnTouch = true;
        private long mLockOnTouchFocusDuration = DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION;
        private long mOnFaceDetectedInterval = DEFAULT_ON_FACE_DETECTED_INTERVAL;

        public Builder(int focusAreaWidth, int focusAreaHeight) {
            this.mFocusAreaWidth = focusAreaWidth;
            this.mFocusAreaHeight = focusAreaHeight;
        }


        /**
         * Each call creates a new manager from the builder's current values.
         */
        public MTCameraFocusManager build() {
            return new MTCameraFocusManager(this);
        }

        //触摸锁定对焦持续时长
        public Builder setLockOnTouchFocusDuration(long lockOnTouchFocusDuration) {
            // Milliseconds that the lock set by an accepted tap lasts before the main handler
            // clears it.
            this.mLockOnTouchFocusDuration = lockOnTouchFocusDuration;
            return this;
        }
        //人脸识别对焦间隔时长
        public Builder setOnFaceDetectedInterval(long onFaceDetectedInterval) {
            // Minimum milliseconds between face-driven focus attempts; face loss shares the same
            // timestamp.
            this.mOnFaceDetectedInterval = onFaceDetectedInterval;
            return this;
        }
        //设置对焦视图的id
        public Builder setFocusView(int focusViewId) {
            // The view found by this id in onViewCreated must implement FocusView.
            this.mFocusViewId = focusViewId;
            return this;
        }
        //设置预览就绪时的对焦动作（测光、聚焦）
        public Builder setOnPreviewReadyAction(Action onPreviewReadyAction,
                                               boolean showFocusView) {
            this.mOnPreviewReadyAction = onPreviewReadyAction;
            this.mShowFocusViewOnPreviewReady = showFocusView;
            return this;
        }
        //设置人脸检测自动对焦动作
        private Builder setOnFaceDetectedAction(Action onFaceDetectedAction,
                                               boolean showFocusView) {
            // Private, so code outside this class cannot enable face focusing through the builder.
            this.mOnFaceDetectedAction = onFaceDetectedAction;
            this.mShowFocusViewOnFaceDetected = showFocusView;
            return this;
        }
        //设置点击时聚焦动作
        public Builder setOnTouchAction(Action onTouchAction,
                                        boolean showFocusView) {
            this.mOnTouchAction = onTouchAction;
            this.mShowFocusViewOnTouch = showFocusView;
            return this;
        }
    }


    /**
     * Defaults for the touch lock and the face interval, 3000 ms each.
     */
    private static final long DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION = 3000L;
    private static final long DEFAULT_ON_FACE_DETECTED_INTERVAL = 3000L;

    /**
     * Resolved to mFocusView in onViewCreated; it stays 0 unless set on the builder.
     */
    private int mFocusViewId;
    private FocusView mFocusView;
    //是否使能，默认true
    private boolean mEnabled = true;
    //是否锁定对焦，默认false
    private final AtomicBoolean mLockFocus = new AtomicBoolean(false);
    //Surface区域
    private final Rect mSurfaceRect = new Rect();
    //展示区域
    private final Rect mDisplayRect = new Rect();
    //对焦显示区域
    private final Rect mFocusViewRect = new Rect();
    //对焦区域宽度（px）
    private int mFocusAreaWidth;
    //对焦区域高度（px）
    private int mFocusAreaHeight;
    //优先级
    private int mPriority = 0;
    //预览就绪对焦动作
    private Action mOnPreviewReadyAction = Action.NONE;
    //预览就绪时是否显示对焦视图
    private boolean mShowFocusViewOnPreviewReady = true;
    //人脸识别对焦动作
    private Action mOnFaceDetectedAction = Action.NONE;
    //是否显示人脸自动对焦显示区域
    private boolean mShowFocusViewOnFaceDetected = false;
    //上次人脸对焦区域
    private final Rect mLastFaceRect = new Rect();
    //触摸对焦动作
    private Action mOnTouchAction = Action.FOCUS_AND_METERING;
    //触摸时是否显示对焦视图
    private boolean mShowFocusViewOnTouch = true;
    //是否启用预览就绪对焦
    private boolean mOnPreviewReadyFocusEnabled = true;
    //是否启用触摸对焦
    private boolean mOnTouchFocusEnabled = true;
    //触摸对焦锁定时长
    private long mLockOnTouchFocusDuration = DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION;
    //人脸识别对焦间隔时长
    private long mOnFaceDetectedInterval = DEFAULT_ON_FACE_DETECTED_INTERVAL;
    //上次人脸对焦时间
    private long mLastFaceDetectedFocusTime;
    //对焦视图是否已开始显示
    private boolean mFocusViewStart;
    //是否对焦成功
    private boolean mFocusSuccess;
    //是否显示对焦视图
    private boolean mShowFocusView;
    //对焦点在图片上的归一化位置
    private final PointF mFocusPointOnPicture = new PointF(0.0f, 0.0f);
    //主线程Handler，用于延时解锁对焦
    private final Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Started in onStart and stopped in onStop when non-null; its movement callbacks arrive
     * through onPhoneMove and onPhoneStationary.
     */
    private AbsSensorDetector mSensorDetector;

    /**
     * True between onPhoneMove and onPhoneStationary. The face detected and face lost paths return
     * early while it is set; the tap and preview-ready paths ignore it.
     */
    private boolean mIsPhoneMoving;

    /**
     * Reachable only through Builder.build; copies every setting over the field defaults.
     */
    private MTCameraFocusManager(Builder builder) {
        mFocusViewId = builder.mFocusViewId;
        mFocusAreaWidth = builder.mFocusAreaWidth;
        mFocusAreaHeight = builder.mFocusAreaHeight;
        mOnPreviewReadyAction = builder.mOnPreviewReadyAction;
        mShowFocusViewOnPreviewReady = builder.mShowFocusViewOnPreviewReady;
        mOnFaceDetectedAction = builder.mOnFaceDetectedAction;
        mShowFocusViewOnFaceDetected = builder.mShowFocusViewOnFaceDetected;
        mOnTouchAction = builder.mOnTouchAction;
        mShowFocusViewOnTouch = builder.mShowFocusViewOnTouch;
        mLockOnTouchFocusDuration = builder.mLockOnTouchFocusDuration;
        mOnFaceDetectedInterval = builder.mOnFaceDetectedInterval;
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        // Runs on the main looper and is synchronized with lockFocus and autoFocus. Returning
        // false lets the Handler still call its own handleMessage.
        if (msg.what == MSG_UNLOCK_FOCUS) {
            unlockFocus();
        }
        return false;
    }

    @Override
    protected void onCreate(MTCameraContainer container, Bundle bundle) {
        super.onCreate(container, bundle);

    }

    @Override
    protected void onViewCreated(MTCameraContainer container, MTCameraLayout cameraLayout, Bundle bundle){
        // After the base setup, the view with mFocusViewId is cast to FocusView. A view that does
        // not implement it throws ClassCastException, and a null result means the null checks skip
        // every callback.
        super.onViewCreated(container, cameraLayout, bundle);
        //从容器中获取FocusView
        mFocusView = (FocusView) container.findViewById(mFocusViewId);
    }
    @Override
    protected void onAutoFocusStart(MTCamera camera) {
        super.onAutoFocusStart(camera);
        //聚焦开始
        if (mFocusView != null && mShowFocusView) {
            Logger.d(TAG, "Callback FocusView.onAutoFocusStart()");
            // Remembers that the view was started, so a later cancel still reaches it even if a
            // newer request turned showing off.
            mFocusViewStart = true;
            mFocusView.onAutoFocusStart(mFocusViewRect);
        }
    }

    @Override
    protected void onAutoFocusSuccess(MTCamera camera) {
        super.onAutoFocusSuccess(camera);
        // Recorded whether or not a view is shown; while it is false, face focusing retries once
        // the interval passes.
        mFocusSuccess = true;
        if (mFocusView != null && mShowFocusView) {
            Logger.d(TAG, "Callback FocusView.onAutoFocusSuccess()");
            mFocusView.onAutoFocusSuccess(mFocusViewRect);
        }
    }

    @Override
    protected void onAutoFocusFailed(MTCamera camera) {
        super.onAutoFocusFailed(camera);
        mFocusSuccess = false;
        if (mFocusView != null && mShowFocusView) {
            Logger.d(TAG, "Callback FocusView.onAutoFocusFailed()");
            mFocusView.onAutoFocusFailed(mFocusViewRect);
        }
    }

    @Override
    protected void onAutoFocusCanceled(MTCamera camera) {
        super.onAutoFocusCanceled(camera);
        //聚焦取消了
        if (mFocusView != null && (mShowFocusView || mFocusViewStart)) {
            // The view is notified when the current request shows it or an earlier one started it;
            // the start flag is cleared only here.
            mFocusViewStart = false;
            Logger.d(TAG, "Callback FocusView.onAutoFocusCanceled()");
            mFocusView.onAutoFocusCanceled();
        }
    }

    @Override
    protected void onSurfaceViewRectChanged(Rect newRect, Rect oldRect) {
        super.onSurfaceViewRectChanged(newRect, oldRect);
        //更新Surface区域
        mSurfaceRect.set(newRect);
    }

    @Override
    protected void onDisplayRectChanged(Rect newRect, Rect oldRect) {
        super.onDisplayRectChanged(newRect, oldRect);
        //显示区域
        mDisplayRect.set(newRect);
    }

    //锁定对焦
    private synchronized void lockFocus(long duration) {
        Logger.d(TAG, "Lock focus: " + duration);
        // Sets the lock and restarts the countdown. The pending unlock is removed first, so with a
        // 3000 ms duration, two taps 1 s apart unlock 3000 ms after the second tap.
        mLockFocus.set(true);
        mMainHandler.removeMessages(MSG_UNLOCK_FOCUS);
        mMainHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, duration);
    }

    //解锁对焦
    private synchronized void unlockFocus() {
        // Does nothing when not locked. It is called by the delayed message and at the start of
        // every accepted autoFocus.
        if (mLockFocus.get()) {
            Logger.d(TAG, "Unlock focus.");
            mLockFocus.set(false);

        }
    }

    //是否对焦成功
    public boolean isFocusSuccess() {
        // Reflects the last success or failure callback; false before any.
        return mFocusSuccess;
    }

    //人脸自动对焦
    private void onFaceDetected(final List<Rect> faces) {
        //无对焦动作或者手机是移动的 不需要对焦
        if (mOnFaceDetectedAction == Action.NONE) {
            return;
        }
        // While the phone moves, faces are ignored entirely, so mLastFaceRect and the timestamp
        // keep their values.
        if (mIsPhoneMoving) {
            return;
        }
        //获取第一个人脸识别区域
        final Rect face = faces.get(0);
        //判断人脸是否发生偏移
        int moveX = Math.abs(face.left - mLastFaceRect.left);
        // Only the first face is used, so faces must be non-empty because get(0) throws on an
        // empty list. Movement is measured on the left and top edges only.
        int moveY = Math.abs(face.top - mLastFaceRect.top);
        //当前时间
        final long currentTime = System.currentTimeMillis();
        //判断本次人脸识别和上次人脸识别产生了偏移
        final boolean faceMove = moveX > mLastFaceRect.width() * FACE_RECT_OFFSET_RATIO
                || moveY > mLastFaceRect.height() * FACE_RECT_OFFSET_RATIO;
        //上次人脸区域为空
        final boolean firstCapture = mLastFaceRect.isEmpty();
        //根据对焦间隔判断
        final boolean captureTimeElapsed = currentTime - mLastFaceDetectedFocusTime > mOnFaceDetectedInterval;
        //当前不是人脸对焦优先级、人脸移动且超出间隔、首次检测或超出间隔且未对焦成功时才对焦
        if (mPriority != ON_FACE_DETECTED_FOCUS_PRIORITY
                || (faceMove && captureTimeElapsed)
                || firstCapture
                || (captureTimeElapsed && !isFocusSuccess())) {
            //在组件线程进行对焦处理
            runOnComponentThread(new Runnable() {
                // Focus runs if the last request came from another trigger, if the face moved and
                // the interval passed, on the first face, or if the interval passed and the last
                // attempt failed. A face that stays still therefore refocuses only while focus
                // keeps failing. The decision reads state on the calling thread; the focus call
                // and the record updates run later on the component thread.
                @Override
                public void run() {
                    //获取人脸中心位置和自动对焦区域
                    final int x = face.centerX();
                    final int y = face.centerY();
                    // The area is half the face size, so a 300x400 face gives a 150x200 focus rect
                    // and a 225x300 metering rect centred on the face. The shown view rect keeps
                    // the configured size.
                    int areaWidth = face.width() / 2;
                    int areaHeight = face.height() / 2;
                    //是否对对焦区域和测光区域
                    boolean focus = mOnFaceDetectedAction == Action.FOCUS_ONLY
                            || mOnFaceDetectedAction == Action.FOCUS_AND_METERING;
                    boolean metering = mOnFaceDetectedAction == Action.METERING_ONLY
                            || mOnFaceDetectedAction == Action.FOCUS_AND_METERING;
                    // The face and time are recorded even when autoFocus refuses (locked, disabled
                    // or not previewing), so the interval restarts from this attempt.
                    if (autoFocus(ON_FACE_DETECTED_FOCUS_PRIORITY, x, y, areaWidth, areaHeight, focus, metering, mShowFocusViewOnFaceDetected)) {
                        Logger.d(TAG, "Try to focus on face detected.");
                    }
                    //记录上次人脸对焦区域
                    mLastFaceRect.set(face);
                    //记录上次人脸对焦时间
                    mLastFaceDetectedFocusTime = currentTime;
                }
            });
        }
    }

    //人脸识别丢失
    private void onFaceLost() {
        runOnComponentThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the last face before the movement check means the next detection counts
                // as a first capture.
                mLastFaceRect.setEmpty();
                Logger.d(TAG, "Try to focus on face lost.");
                if (mIsPhoneMoving) {
                    return;
                }
                final int x = mDisplayRect.centerX();
                final int y = mDisplayRect.centerY();
                final long currentTime = System.currentTimeMillis();
                // Shares the face timestamp, so face loss is rate-limited by the same interval as
                // face detection.
                final boolean captureTimeElapsed = currentTime - mLastFaceDetectedFocusTime > mOnFaceDetectedInterval;
                if (captureTimeElapsed) {
                    Logger.d(TAG, "Try to focus on face lost.");
                    mLastFaceDetectedFocusTime = currentTime;
                    // Targets the display centre at priority 2, so a tap lock refuses it. Both
                    // flags are false, so the camera receives null focus and metering lists and no
                    // view is shown.
                    autoFocus(ON_FACE_LOST_FOCUS_PRIORITY, x, y, mFocusAreaWidth, mFocusAreaHeight, false, false, false);
                }
            }
        });
    }

    //点击屏幕，聚焦展示框
    @Override
    protected void onSingleTap(MotionEvent e, MotionEvent firstDown, boolean confirmed) {
        super.onSingleTap(e, firstDown, confirmed);
        if (mOnTouchAction == Action.NONE) {
            return;
        }
        if (mOnTouchFocusEnabled) {
            // Only a confirmed tap focuses. The event's x and y go straight to autoFocus, which
            // treats them in the same space as mDisplayRect and mSurfaceRect.
            if (confirmed) {
                int x = (int) e.getX();
                int y = (int) e.getY();
                //是否对对焦区域和测光区域
                boolean focus = mOnTouchAction == Action.FOCUS_ONLY || mOnTouchAction == Action.FOCUS_AND_METERING;
                boolean metering = mOnTouchAction == Action.METERING_ONLY || mOnTouchAction == Action.FOCUS_AND_METERING;
                Logger.d(TAG, "Try to focus on touch.");
                if (autoFocus(ON_TOUCH_FOCUS_PRIORITY, x, y, mFocusAreaWidth, mFocusAreaHeight, focus, metering, mShowFocusViewOnTouch)) {
                    // The lock starts only when autoFocus accepted the request, so a tap made
                    // while disabled or not previewing leaves lower triggers free.
                    lockFocus(mLockOnTouchFocusDuration);
                }
            }
        }
    }

    @Override
    protected void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        if (mOnPreviewReadyAction == Action.NONE) {
            return;
        }
        if (mOnPreviewReadyFocusEnabled) {
            // Targets the display centre at the lowest priority, so a tap lock refuses it; phone
            // movement is not checked here.
            int x = mDisplayRect.centerX();
            int y = mDisplayRect.centerY();
            boolean focus = mOnPreviewReadyAction == Action.FOCUS_ONLY || mOnPreviewReadyAction == Action.FOCUS_AND_METERING;
            boolean metering = mOnPreviewReadyAction == Action.METERING_ONLY || mOnPreviewReadyAction == Action.FOCUS_AND_METERING;
            if (autoFocus(ON_PREVIEW_READY_FOCUS_PRIORITY, x, y, mFocusAreaWidth, mFocusAreaHeight, focus, metering, mShowFocusViewOnPreviewReady)) {
                Logger.d(TAG, "Try to focus on preview ready.");
            }
        }
    }

    //是否进行预览对焦
    public void setOnPreviewReadyFocusEnabled(boolean enabled) {
        // Read only in onFirstFrameAvailable.
        this.mOnPreviewReadyFocusEnabled = enabled;
    }

    //预览对焦是否可用
    public boolean isOnPreviewReadyFocusEnabled() {
        return mOnPreviewReadyFocusEnabled;
    }

    //设置触摸对焦是否可用
    public void setOnTouchFocusEnabled(boolean enabled) {
        // Read on each tap, so a change applies to the next one.
        this.mOnTouchFocusEnabled = enabled;
    }

    //触摸对焦是否可用
    public boolean isOnTouchFocusEnabled() {
        return mOnTouchFocusEnabled;
    }

    //设置是否启用
    public void setEnabled(boolean enabled) {
        // When false, autoFocus refuses every request, so no trigger reaches the camera.
        this.mEnabled = enabled;
    }
    //是否启用
    public boolean isEnabled() {
        return mEnabled;
    }

    //获取当前锁定触摸对焦时间
    public long getLockOnTouchFocusDuration() {
        return mLockOnTouchFocusDuration;
    }

    //设置锁定触摸时间
    public void setLockOnTouchFocusDuration(long duration) {
        // Applies from the next accepted tap; a lock already counting down keeps its delay.
        this.mLockOnTouchFocusDuration = duration;
    }

    public long getOnFaceDetectedInterval() {
        return mOnFaceDetectedInterval;
    }

    public void setOnFaceDetectedInterval(long interval) {
        // Also rate-limits face-lost focusing, which shares the timestamp.
        this.mOnFaceDetectedInterval = interval;
    }

    /**
     * Takes effect at the next first-frame callback.
     */
    public void setOnPreviewReadyAction(Action action, boolean showFocusView) {
        this.mOnPreviewReadyAction = action;
        this.mShowFocusViewOnPreviewReady = showFocusView;
    }

    private void setOnFaceDetectedAction(Action action, boolean showFocusView) {
        this.mOnFaceDetectedAction = action;
        this.mShowFocusViewOnFaceDetected = showFocusView;
    }

    public void setOnTouchAction(Action action, boolean showFocusView) {
        this.mOnTouchAction = action;
        this.mShowFocusViewOnTouch = showFocusView;
    }

    //更新对焦视图显示区域
    private void updateViewFocusArea(int focusViewX, int focusViewY) {
        // Builds a rect of the configured size centred on the point, not of the area size passed
        // to autoFocus. Halving uses integer division, so x=500 with width 201 gives 400..600, one
        // pixel narrower.
        final int left = focusViewX - mFocusAreaWidth / 2;
        final int top = focusViewY - mFocusAreaHeight / 2;
        final int right = focusViewX + mFocusAreaWidth / 2;
        final int bottom = focusViewY + mFocusAreaHeight / 2;
        mFocusViewRect.left = left;
        mFocusViewRect.top = top;
        mFocusViewRect.right = right;
        mFocusViewRect.bottom = bottom;
    }

    //获取图片聚焦位置
    public PointF getFocusPointOnPicture() {
        // Returns the field itself, which each accepted autoFocus overwrites, so callers needing a
        // fixed value must copy it; it is (0,0) before the first request.
        return mFocusPointOnPicture;
    }

    //更新对焦点在图片上的归一化坐标（按设备方向旋转）
    private void updateFocusPointOnPicture(int viewX, int viewY) {
        // Normalizes the point to 0..1 within the display rect, then rotates it about (0.5, 0.5)
        // by the device orientation. In a 1000x2000 display, a tap at (250, 500) gives (0.25,
        // 0.25), and a 90 degree rotation maps that to (0.75, 0.25). An empty display rect divides
        // by zero and gives NaN or infinity.
        float translateX = viewX - mDisplayRect.left;
        float translateY = viewY - mDisplayRect.top;
        final float x = translateX / mDisplayRect.width();
        final float y = translateY / mDisplayRect.height();
        float[] mappedPoints = new float[]{x, y};
        final int displayOrientation = getFormatDeviceOrientation();
        Matrix matrix = new Matrix();
        matrix.setRotate(displayOrientation, 0.5f, 0.5f);
        matrix.mapPoints(mappedPoints);
        mFocusPointOnPicture.set(mappedPoints[0], mappedPoints[1]);
    }

    //自动对焦
    protected synchronized boolean autoFocus(int priority, int x, int y, int areaWidth,
                                             int areaHeight, boolean focus, boolean metering, boolean showFocusView) {
        // Returns false without camera info, while disabled, or when preview is not running; info
        // is checked before the camera is touched.
        MTCamera.CameraInfo info = getOpenedCameraInfo();
        MTCamera camera = getCamera();
        if (info == null || !mEnabled || !camera.isPreviewing()) {
            return false;
        }
        //如果优先级低于当前且对焦已锁住 不需要对焦
        if (priority < mPriority && mLockFocus.get()) {
            // A request of equal or higher priority passes even while locked, so a second tap
            // replaces the first. When unlocked, any priority passes, and an accepted lower
            // request lowers mPriority.
            return false;
        }
        Logger.d(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + x + "], viewY = [" + y + "], width = [" + areaWidth + "], height = [" + areaHeight + "], setFocusArea = [" + focus + "], setMeteringArea = [" + metering + "], showFocusView = [" + showFocusView + "]");
        //解锁聚焦
        unlockFocus();
        //重置优先级
        mPriority = priority;
        // The lock is released just above; onSingleTap re-locks after a true return, and lockFocus
        // drops the earlier unlock message. When showing is off, the view rect keeps its old value
        // and no start, success or failure callbacks are sent for this attempt.
        if (showFocusView) {
            //重置FocusView显示区域
            updateViewFocusArea(x, y);
        }
        //重置是否显示
        mShowFocusView = showFocusView;
        //更新图片聚焦端点数据
        updateFocusPointOnPicture(x, y);
        //转换为Surface坐标
        x = x - mSurfaceRect.left;
        // From here, x and y are relative to the surface's top-left corner, the space that
        // prepareMatrix expects.
        y = y - mSurfaceRect.top;

        //获取需要计算的区域（surfaceView)
        int halfWidth = areaWidth / 2;
        int halfHeight = areaHeight / 2;
        RectF targetRectF = new RectF();
        //对焦区域
        targetRectF.left = x - halfWidth;
        targetRectF.top = y - halfHeight;
        targetRectF.right = x + halfWidth;
        targetRectF.bottom = y + halfHeight;
        RectF meteringAreaRectF = new RectF();
        //设置测光区域
        meteringAreaRectF.left = x - halfWidth * 1.5f;
        meteringAreaRectF.top = y - halfHeight * 1.5f;
        meteringAreaRectF.right = x + halfWidth * 1.5f;
        meteringAreaRectF.bottom = y + halfHeight * 1.5f;

        Rect rect = new Rect();
        Rect meteringAreaRect = new Rect();
        //和相机的坐标系做匹配
        Matrix matrix = prepareMatrix(info.getFacing() == MTCamera.Facing.FRONT, info.getDisplayOrientation(), mSurfaceRect.width(), mSurfaceRect.height());
        // Maps surface pixels into camera area space, where the surface spans -1000..1000 on both
        // axes whatever its pixel size; rounding to whole units happens afterwards.
        matrix.mapRect(targetRectF);
        matrix.mapRect(meteringAreaRectF);
        //取整为Rect
        meteringAreaRectF.round(meteringAreaRect);
        targetRectF.round(rect);

        //边界区间
        Rect boundRect = new Rect(-1000, -1000, 1000, 1000);
        //越界偏移量
        int deltaX = 0;
        // An out-of-range rect is shifted, not shrunk, back inside -1000..1000. A rect from -1100
        // to -900 moves right by 100 to -1000..-800. Left is tested before right and top before
        // bottom, so a rect wider than 2000 only gets its low edge aligned.
        int deltaY = 0;
        //当前相机宽度边界区间 不允许超过
        if (rect.left < boundRect.left) {
            deltaX = boundRect.left - rect.left;
        } else if (rect.right > boundRect.right) {
            deltaX = boundRect.right - rect.right;
        }
        //当前相机高度边界区间 不允许超过
        if (rect.top < boundRect.top) {
            deltaY = boundRect.top - rect.top;
        } else if (rect.bottom > boundRect.bottom) {
            deltaY = boundRect.bottom - rect.bottom;
        }
        //自动对焦区域更新
        rect.offset(deltaX, deltaY);

        //设置测光区域宽度边界
        if (meteringAreaRect.left < boundRect.left) {
            // deltaX and deltaY keep the focus rect's values on any axis where the metering rect
            // stays inside the bounds. The metering rect shares the focus rect's centre and is
            // larger.
            deltaX = boundRect.left - meteringAreaRect.left;
        } else if (meteringAreaRect.right > boundRect.right) {
            deltaX = boundRect.right - meteringAreaRect.right;
        }
        if (meteringAreaRect.top < boundRect.top) {
            deltaY = boundRect.top - meteringAreaRect.top;
        } else if (meteringAreaRect.bottom > boundRect.bottom) {
            deltaY = boundRect.bottom - meteringAreaRect.bottom;
        }
        //更新测光区域
        meteringAreaRect.offset(deltaX, deltaY);

        List<MTCamera.Area> focusAreaList = null;
        List<MTCamera.Area> meteringAreaList = null;
        // A list is built only for each requested kind, holding one area of weight 1; a kind that
        // is not requested is passed as null.
        if (focus) {
            focusAreaList = new ArrayList<>();
            focusAreaList.add(new MTCamera.Area(1, rect));
        }
        if (metering) {
            meteringAreaList = new ArrayList<>();
            meteringAreaList.add(new MTCamera.Area(1, meteringAreaRect));
        }
        //自动对焦实现
        camera.autoFocus(focusAreaList, meteringAreaList);
        // True means the request reached the camera, not that focus succeeded; the result arrives
        // later through onAutoFocusSuccess or onAutoFocusFailed.
        return true;
    }

    private Matrix prepareMatrix(boolean mirror, int displayOrientation,
                                 int viewWidth, int viewHeight) {
        // The forward matrix maps camera space to surface pixels: mirror x for front cameras,
        // rotate by the display orientation, scale 2000 units to the view size, then move the
        // origin to the view centre. Its inverse maps pixels to camera space. With orientation 0,
        // no mirror and a 1000x2000 surface, (500, 1000) becomes (0, 0) and (0, 0) becomes (-1000,
        // -1000).
        Matrix matrix = new Matrix();
        //逆矩阵
        Matrix matrixInvert = new Matrix();
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        // View坐标系不会根据Camera预览内容的镜像、旋转而翻转
        // 这里转换成Camera坐标系
        // Camera坐标系的成像范围是宽高是2000×2000，左上角是（-1000，-1000），中心点为（0，0）
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        // With a zero-sized surface, the matrix cannot be inverted: invert returns false and the
        // identity matrix is returned, leaving coordinates unscaled.
        matrix.invert(matrixInvert);
        return matrixInvert;
    }

    @Override
    public void onPhoneMove() {
        // Only the face detected and face lost paths read this flag.
        mIsPhoneMoving = true;
    }

    @Override
    public void onPhoneStationary() {
        mIsPhoneMoving = false;
    }
    @Override
    protected void onStart(MTCameraContainer container) {
        super.onStart(container);
        // The detector runs only while the component is started; when it is null, movement
        // tracking is skipped.
        if (mSensorDetector != null) {
            mSensorDetector.start();
        }
    }

    @Override
    protected void onStop(MTCameraContainer container) {
        super.onStop(container);
        if (mSensorDetector != null) {
            mSensorDetector.stop();
        }
    }
}
