/*
 * Lays out a camera preview inside a view group. From the view size and the preview params
 * (margins, alignment, offset, aspect ratio) it derives a display rect. It then sizes the
 * SurfaceView or TextureView preview child to cover that rect at the camera preview's proportions,
 * letting any overflow spill past the rect. Size changes flow from onSizeChanged to
 * updateDisplayRect and then updateSurfaceViewRect, and each step reports changes through
 * CameraLayoutCallback. An inner cover view paints bands outside the display rect, can animate
 * between rects, and shows or hides a cover color and icon. Gestures from a detector are relayed
 * to the same callback.
 */
package com.renvozo.library.account.camera.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;
import com.renvozo.library.account.util.AccountSdkLog;

/**
 * 相机展示画面的区域，内部处理比例相关的显示逻辑
 */
public class MTCameraLayout extends ViewGroup implements MTGestureDetector.OnGestureListener {

    private static final String TAG = "MTCameraLayout";

    /**
     * Maps the integer indices 0, 1 and 2 to the full-screen, 4:3 and 1:1 aspect ratios.
     */
    private static final SparseArray<MTCamera.AspectRatio> ASPECT_RATIO_ARRAY = new SparseArray<>();

    static {
        ASPECT_RATIO_ARRAY.put(0, MTCamera.AspectRatio.FULL_SCREEN);
        ASPECT_RATIO_ARRAY.put(1, MTCamera.AspectRatio.RATIO_4_3);
        ASPECT_RATIO_ARRAY.put(2, MTCamera.AspectRatio.RATIO_1_1);
    }

    /**
     * Holds the display rect from before the latest change; onSizeChanged first seeds it with the
     * full view bounds.
     */
    private final Rect mOldDisplayRect = new Rect();
    /**
     * Area of this view where the preview is shown, in view coordinates; it stays empty until
     * updateDisplayRect first finds a non-empty result.
     */
    private final Rect mDisplayRect = new Rect();
    /**
     * Bounds given to the preview view in onLayout; they can extend past this view's edges, for
     * example with a negative top, so the preview covers the display rect.
     */
    private final Rect mSurfaceViewRect = new Rect();
    private final Rect mCameraLayoutRect = new Rect();
    private final Rect mOldCameraLayoutRect = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mPreviewView;
    private MTCamera.PreviewParams mPreviewParams;
    private CoverView mCoverView;
    /**
     * Set through setCameraOpened; onSizeChanged recomputes the surface rect only while this is
     * true.
     */
    private boolean mCameraOpened;
    /**
     * Output and input frame rates shown as text by the cover view while mFpsEnabled is true.
     */
    private long mFps;
    private long mInputFps;
    private boolean mFpsEnabled;
    private CameraLayoutCallback mCameraLayoutCallback;
    private MTGestureDetector mGestureDetector;
    /**
     * Optional second detector that receives every touch event alongside the built-in one.
     */
    private MTGestureDetector mExtraGestureDetector;
    /**
     * Camera preview size; updateSurfaceViewRect reads its width and height swapped.
     */
    private MTCamera.Size mPreviewSize;

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTCameraLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This layout is the gesture detector's listener, so each gesture below is forwarded from
        // here to the callback.
        mGestureDetector = new MTGestureDetector(context, this);
        if (isInEditMode()) {
            // Enables onDraw in the layout editor so the grey placeholder rect is painted.
            setWillNotDraw(false);
        }

        // Without an AttributeSet none of the cover fields is assigned, so each keeps Java's
        // default of zero.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkMTCameraLayout);
            // Each setting is read twice: the first attribute supplies a fallback, and the second
            // attribute overrides it when it is also present in XML.
            mPreviewCoverIconRes = typedArray.getResourceId(R.styleable.AccountSdkMTCameraLayout_coverIcon, DEFAULT_PREVIEW_COVER_DRAWABLE_RES);
            mPreviewCoverIconRes = typedArray.getResourceId(R.styleable.AccountSdkMTCameraLayout_previewCoverIcon, mPreviewCoverIconRes);
            mPreviewCoverIconWidth = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_coverIconWidth, DEFAULT_PREVIEW_COVER_DRAWABLE_WIDTH);
            mPreviewCoverIconWidth = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_previewCoverIconWidth, mPreviewCoverIconWidth);
            mPreviewCoverIconHeight = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_coverIconHeight, DEFAULT_PREVIEW_COVER_DRAWABLE_HEIGHT);
            mPreviewCoverIconHeight = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkMTCameraLayout_previewCoverIconHeight, mPreviewCoverIconHeight);
            mPreviewCoverAnimDuration = typedArray.getInt(R.styleable.AccountSdkMTCameraLayout_coverAnimDuration, DEFAULT_PREVIEW_COVER_ANIM_DURATION);
            mPreviewCoverAnimDuration = typedArray.getInt(R.styleable.AccountSdkMTCameraLayout_previewCoverAnimDuration, mPreviewCoverAnimDuration);
            mSurfaceCoverColor = typedArray.getColor(R.styleable.AccountSdkMTCameraLayout_coverColor, DEFAULT_SURFACE_COVER_COLOR);
            mSurfaceCoverColor = typedArray.getColor(R.styleable.AccountSdkMTCameraLayout_surfaceCoverColor, mSurfaceCoverColor);
            mPreviewCoverColor = typedArray.getColor(R.styleable.AccountSdkMTCameraLayout_coverBackgroundColor, DEFAULT_PREVIEW_COVER_COLOR);
            mPreviewCoverColor = typedArray.getColor(R.styleable.AccountSdkMTCameraLayout_previewCoverColor, mPreviewCoverColor);
            mInterpolatorId = typedArray.getResourceId(R.styleable.AccountSdkMTCameraLayout_previewCoverAnimInterpolator, android.R.anim.linear_interpolator);
            typedArray.recycle();
        }

    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // When a SurfaceView or TextureView child is added, it becomes the preview view, so the
        // last one added wins.
        if (child instanceof SurfaceView) {
            mPreviewView = child;
        } else if (child instanceof TextureView) {
            mPreviewView = child;
        }
    }

    void setCameraLayoutCallback(CameraLayoutCallback cameraLayoutCallback) {
        mCameraLayoutCallback = cameraLayoutCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured at exactly this layout's size, whatever the spec mode; onLayout
        // then places the preview view separately.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resets the old display rect to the full view before updateDisplayRect compares and
        // replaces the current rect.
        mOldDisplayRect.set(0, 0, w, h);

        mCameraLayoutRect.set(0, 0, w, h);
        onCameraLayoutRectChanged(w, h, oldw, oldh);

        // Writes the new size into the shared FULL_SCREEN ratio with the short side as width, so a
        // 1920x1080 view yields width 1080 and height 1920.
        int smallSide = Math.min(w, h);
        int longSide = Math.max(w, h);
        MTCamera.AspectRatio.FULL_SCREEN.setWidth(smallSide);
        MTCamera.AspectRatio.FULL_SCREEN.setHeight(longSide);

        // The display rect must be recomputed before the surface rect, because
        // updateSurfaceViewRect scales and positions the surface from mDisplayRect.
        updateDisplayRect();
        //保证OpenCamera之后才能更新mSurfaceViewRect
        if (mCameraOpened) {
            updateSurfaceViewRect();
        }
    }

    /**
     * Records the previous and new layout bounds and reports them to the callback if one is set; a
     * size of 0x0 is reported the same way.
     */
    private void onCameraLayoutRectChanged(int w, int h, int oldw, int oldh) {
        mOldCameraLayoutRect.set(0, 0, oldw, oldh);
        mCameraLayoutRect.set(0, 0, w, h);
        if (mCameraLayoutCallback != null) {
            mCameraLayoutCallback.onCameraLayoutRectChanged(this, mCameraLayoutRect, mOldCameraLayoutRect);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The preview is placed at the computed surface rect, which may overhang the view. While
        // that rect is empty, the preview is not laid out here.
        if (mPreviewView != null && !isInEditMode() && !mSurfaceViewRect.isEmpty()) {
            mPreviewView.layout(mSurfaceViewRect.left, mSurfaceViewRect.top,
                    mSurfaceViewRect.right, mSurfaceViewRect.bottom);
        }
        // 子View与CameraLayout全尺寸
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != mPreviewView) {
                // Every other child, including the cover view, fills the whole layout.
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The operator |= still evaluates its right side, so both detectors and the callback
        // always see the event. The result is true if any of them consumed it. The callback must
        // be set before touches arrive.
        boolean consumed = false;
        consumed |= mGestureDetector.onTouchEvent(event);
        if (mExtraGestureDetector != null) {
            consumed |= mExtraGestureDetector.onTouchEvent(event);
        }
        consumed |= mCameraLayoutCallback.onTouchEvent(event);
        return consumed;
    }

    void setExtraGestureDetector(MTGestureDetector gestureDetector) {
        mExtraGestureDetector = gestureDetector;
    }

    void setCameraOpened(boolean opened) {
        mCameraOpened = opened;
    }

    void setPreviewParams(MTCamera.PreviewParams params) {
        mPreviewParams = params;
    }

    void setPreviewSize(MTCamera.Size size) {
        mPreviewSize = size;
    }

    /**
     * 返回当前预览显示视图尺寸
     *
     * @return 返回当前尺寸，左上角（0,0）为参考点
     */
    public RectF getDisplayRectOnSurface() {
        // Returns the display rect as fractions of the surface rect, measured from the surface's
        // top-left corner.
        float previewW = mSurfaceViewRect.width();
        float previewH = mSurfaceViewRect.height();
        float displayW = mDisplayRect.width();
        float displayH = mDisplayRect.height();

        float left = mDisplayRect.left - mSurfaceViewRect.left;
        float top = mDisplayRect.top - mSurfaceViewRect.top;
        float right = left + displayW;
        float bottom = top + displayH;

        // A side that matches the surface exactly maps to 0 and 1 directly, which also covers two
        // zero sizes. Example: surface (0,0,1080,1920) and display (0,240,1080,1680) give left 0,
        // right 1, top 240/1920 = 0.125 and bottom 1680/1920 = 0.875.
        left = displayW == previewW ? 0.0f : left / previewW;
        right = displayW == previewW ? 1.0f : right / previewW;
        top = displayH == previewH ? 0.0f : top / previewH;
        bottom = displayH == previewH ? 1.0f : bottom / previewH;

        return new RectF(left, top, right, bottom);
    }

    void updateDisplayRect() {
        MTCamera.PreviewParams p = mPreviewParams;
        CoverView coverView = mCoverView;
        // Nothing happens until the cover view exists, which is from the first attach, and until
        // preview params are set.
        if (coverView == null || p == null) {
            return;
        }

        Rect displayRect = new Rect();
        int paddingLeft = p.previewMarginLeft;
        int paddingTop = p.previewMarginTop;
        // These "padding" values are the inner edges after the margins: left and top are offsets,
        // right and bottom are coordinates.
        int paddingRight = getWidth() - p.previewMarginRight;
        int paddingBottom = getHeight() - p.previewMarginBottom;

        int maxW = paddingRight - paddingLeft;
        int maxH = paddingBottom - paddingTop;

        // The ratio value is used as height over width. The rect takes the full inner width unless
        // the height would then exceed the inner height. Example: 1080x1920 with a value of 4/3
        // gives 1080 by (int)(1440 + 0.5) = 1440.
        float ratioValue = p.aspectRatio.value();
        int displayH = (int) (maxW * ratioValue + 0.5f);
        int displayW = maxW;

        // The height-limited case. A 1920x1080 view with a value of 4/3 would need height 2560, so
        // the height becomes 1080 and the width (int)(810 + 0.5) = 810.
        if (displayH > maxH) {
            displayH = maxH;
            displayW = (int) (maxH / ratioValue + 0.5f);
        }

        // Centers the rect inside the margins. In the 1080x1920 case, top = (1920 - 1440) / 2 =
        // 240 and bottom = 1680.
        displayRect.left = ((maxW - displayW) / 2) + p.previewMarginLeft;
        displayRect.right = displayRect.left + displayW;
        displayRect.top = ((maxH - displayH) / 2) + p.previewMarginTop;
        displayRect.bottom = displayRect.top + displayH;
        // Alignment replaces only the vertical position. With top alignment the 1440-tall rect
        // spans 0 to 1440; with bottom alignment it spans 480 to 1920.
        switch (p.previewAlign) {
            case MTCamera.PreviewParams.ALIGN_TOP: // 顶部对齐
                displayRect.top = p.previewMarginTop;
                displayRect.bottom = displayRect.top + displayH;
                break;
            case MTCamera.PreviewParams.ALIGN_BOTTOM: // 底部对齐
                displayRect.bottom = paddingBottom;
                displayRect.top = paddingBottom - displayH;
                break;
            default: // 居中
                break;
        }

        // The vertical offset is applied, then the rect is pushed back inside the margins without
        // changing its height. A centered rect at 240 with offset 300 reaches 1980, so it is
        // shifted up by 60 to span 480 to 1920.
        displayRect.top += p.previewOffsetY;
        displayRect.bottom += p.previewOffsetY;
        if (displayRect.top < paddingTop) {
            displayRect.bottom += paddingTop - displayRect.top;
            displayRect.top = paddingTop;
        } else if (displayRect.bottom > paddingBottom) {
            displayRect.top += paddingBottom - displayRect.bottom;
            displayRect.bottom = paddingBottom;
        }

        // The cover view and callback are notified only on a real change. The cover then animates
        // or jumps to the new rect, depending on its animator duration.
        if (!mDisplayRect.equals(displayRect)) {
            mOldDisplayRect.set(mDisplayRect);
            mDisplayRect.set(displayRect);
            coverView.update(mDisplayRect.left, mDisplayRect.top, mDisplayRect.right, mDisplayRect.bottom);
            coverView.requestLayout();
            mCameraLayoutCallback.onDisplayRectChanged(this, mDisplayRect, mOldDisplayRect);
        }
    }

    /**
     * 显示区域的高度~
     */
    public int getDisplayAreaHeight() {
        return mDisplayRect.height();
    }

    /**
     * 显示区域宽度
     */
    public int getDisplayAreaWidth() {
        return mDisplayRect.width();
    }

    /**
     * 显示区域中心点
     */
    public Point getDisplayAreaCenter() {
        return new Point(mDisplayRect.centerX(), mDisplayRect.centerY());
    }

    /**
     * 显示区域
     */
    public Rect getDisplayArea() {
        // Returns the same Rect instance this layout updates, so its values change on later
        // updates.
        return mDisplayRect;
    }

    /**
     * 点是否在显示区内
     */
    public boolean isInDisplayArea(float x, float y) {
        // Coordinates are truncated to int. Rect.contains includes the left and top edges but not
        // the right and bottom, so y = 1680 misses a rect that ends at 1680.
        return mDisplayRect.contains((int) x, (int) y);
    }

    /**
     * 显示区域上边距
     */
    public int getMarginTopOfDisplayArea() {
        return mDisplayRect.top;
    }

    /**
     * 显示区域下边距
     */
    public int getMarginBottomOfDisplayArea() {
        // Distance from the display rect's bottom to the view's bottom; 1920 - 1680 = 240 in the
        // centered 4:3 example.
        return getHeight() - mDisplayRect.bottom;
    }

    /**
     * Runs the same calculation as updateSurfaceViewRect and reports whether the result differs
     * from the stored surface rect, without storing it or notifying anyone.
     */
    boolean isSurfaceViewRectChanged() {
        Rect surfaceRect = new Rect();
        int width = 0;
        int height = 0;
        if (mPreviewSize != null) {
            width = (int) mPreviewSize.height;
            height = (int) mPreviewSize.width;
        } else if (isInEditMode()) {
            width = 1080;
            height = 1920;
        }

        float ratioX = width / (float) mDisplayRect.width();
        float ratioY = height / (float) mDisplayRect.height();
        float suitableRatio = Math.min(ratioX, ratioY);//适配的比例

        int surfaceWidth = (int) (width / suitableRatio + 0.5f);
        int surfaceHeight = (int) (height / suitableRatio + 0.5f);

        //居中显示
        int left = mDisplayRect.left;
        int top = mDisplayRect.top;
        int right = left + surfaceWidth;
        int bottom = top + surfaceHeight;
        switch (mPreviewParams.surfaceAlign) {
            case MTCamera.PreviewParams.ALIGN_TOP: // 顶部对齐
                break;
            case MTCamera.PreviewParams.ALIGN_BOTTOM: // 底部对齐
                top -= surfaceHeight - mDisplayRect.height();
                bottom -= surfaceHeight - mDisplayRect.height();
                break;
            default: // 居中
                top -= (surfaceHeight - mDisplayRect.height()) / 2;
                bottom -= (surfaceHeight - mDisplayRect.height()) / 2;
                break;
        }

        left -= (surfaceWidth - mDisplayRect.width()) / 2;
        right -= (surfaceWidth - mDisplayRect.width()) / 2;

        top += mPreviewParams.surfaceOffsetY;
        bottom += mPreviewParams.surfaceOffsetY;
        if (top > mDisplayRect.top) {
            bottom -= top - mDisplayRect.top;
            top = mDisplayRect.top;
        } else if (bottom < mDisplayRect.bottom) {
            top -= bottom - mDisplayRect.bottom;
            bottom = mDisplayRect.bottom;
        }

        surfaceRect.set(left, top, right, bottom);

        if (!mSurfaceViewRect.equals(surfaceRect)) {
            return true;
        }
        return false;
    }

    /**
     * Sizes the preview to cover the display rect at the preview's proportions. It returns without
     * change when there is no preview view. It relies on preview params being set and mDisplayRect
     * already being updated.
     */
    void updateSurfaceViewRect() {
        if (mPreviewView == null) {
            return;
        }

        Rect surfaceRect = new Rect();
        int width = 0;
        int height = 0;
        // The preview size is read with width and height swapped, so a 1920x1080 preview size is
        // laid out as 1080 wide by 1920 tall. With no preview size outside edit mode, both stay 0,
        // and the float casts of NaN give a 0x0 surface.
        if (mPreviewSize != null) {
            width = (int) mPreviewSize.height;
            height = (int) mPreviewSize.width;
        } else if (isInEditMode()) {
            width = 1080;
            height = 1920;
        }

        float ratioX = width / (float) mDisplayRect.width();
        float ratioY = height / (float) mDisplayRect.height();
        // The smaller ratio scales the preview so both of its sides reach at least the display
        // rect's sides. Example: 1080x1920 over a 1080x1440 display gives ratios 1 and 1.333, so
        // the surface is 1080x1920.
        float suitableRatio = Math.min(ratioX, ratioY);//适配的比例

        int surfaceWidth = (int) (width / suitableRatio + 0.5f);
        int surfaceHeight = (int) (height / suitableRatio + 0.5f);

        //居中显示
        int left = mDisplayRect.left;
        int top = mDisplayRect.top;
        int right = left + surfaceWidth;
        int bottom = top + surfaceHeight;
        // Vertical placement relative to a display rect spanning 240 to 1680 with a 1920-tall
        // surface: top alignment gives 240 to 2160, bottom alignment gives -240 to 1680, and
        // centering gives 0 to 1920.
        switch (mPreviewParams.surfaceAlign) {
            case MTCamera.PreviewParams.ALIGN_TOP: // 顶部对齐
                break;
            case MTCamera.PreviewParams.ALIGN_BOTTOM: // 底部对齐
                top -= surfaceHeight - mDisplayRect.height();
                bottom -= surfaceHeight - mDisplayRect.height();
                break;
            default: // 居中
                top -= (surfaceHeight - mDisplayRect.height()) / 2;
                bottom -= (surfaceHeight - mDisplayRect.height()) / 2;
                break;
        }

        // Horizontally, the surface is always centered on the display rect, with any extra width
        // split evenly on both sides.
        left -= (surfaceWidth - mDisplayRect.width()) / 2;
        right -= (surfaceWidth - mDisplayRect.width()) / 2;

        top += mPreviewParams.surfaceOffsetY;
        bottom += mPreviewParams.surfaceOffsetY;
        // After the offset, the surface is shifted back if it no longer covers the display rect
        // vertically. Its top may not sit below the rect's top, and its bottom may not sit above
        // the rect's bottom.
        if (top > mDisplayRect.top) {
            bottom -= top - mDisplayRect.top;
            top = mDisplayRect.top;
        } else if (bottom < mDisplayRect.bottom) {
            top -= bottom - mDisplayRect.bottom;
            bottom = mDisplayRect.bottom;
        }

        surfaceRect.set(left, top, right, bottom);

        if (!mSurfaceViewRect.equals(surfaceRect)) {
            // The callback receives the new surface rect along with a copy of the current display
            // rect.
            Rect oldDisplayRect = new Rect(mDisplayRect);
            mSurfaceViewRect.set(surfaceRect);
            if (mPreviewView != null) {
                mPreviewView.requestLayout();
            }
            mCameraLayoutCallback.onSurfaceViewRectChanged(this, mSurfaceViewRect, oldDisplayRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            mPaint.setStyle(Paint.Style.FILL);
            // The color 0xAAAAAA carries zero alpha, so setAlpha(255) follows to make the grey
            // placeholder opaque.
            mPaint.setColor(0xAAAAAA);
            mPaint.setAlpha(255);
            canvas.drawRect(mDisplayRect, mPaint);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Each gesture listener method forwards to the callback and returns its result, so the
        // callback must be set before gestures arrive.
        return mCameraLayoutCallback.onDown(event);
    }

    @Override
    public boolean onTap(MotionEvent event, MotionEvent rawEvent) {
        return mCameraLayoutCallback.onTap(event, rawEvent);
    }

    @Override
    public void onShowPress(MotionEvent event) {
        mCameraLayoutCallback.onShowPress(event);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return mCameraLayoutCallback.onMajorFingerDown(event);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return mCameraLayoutCallback.onMajorFingerUp(event);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return mCameraLayoutCallback.onMinorFingerDown(event);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return mCameraLayoutCallback.onMinorFingerUp(event);
    }


    @Override
    public void onSingleTap(MotionEvent major, MotionEvent minor) {
        // Tests the first pointer's view-local position against the display rect, so the callback
        // can tell taps on the preview from taps on the bands around it.
        int displayAreaX = (int) major.getX();
        int displayAreaY = (int) major.getY();
        boolean hitDisplayArea = mDisplayRect.contains(displayAreaX, displayAreaY);
        mCameraLayoutCallback.onSingleTap(major, minor, hitDisplayArea);
    }

    @Override
    public boolean onDoubleTap(MotionEvent first, MotionEvent second, MotionEvent third) {
        return mCameraLayoutCallback.onDoubleTap(first, second, third);
    }

    @Override
    public boolean onLongPress(MotionEvent major) {
        return mCameraLayoutCallback.onLongPress(major);
    }

    @Override
    public boolean onLongPressUp(MotionEvent major) {
        return mCameraLayoutCallback.onLongPressUp(major);
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent second, float x, float y) {
        return mCameraLayoutCallback.onScroll(first, second, x, y);
    }

    @Override
    public boolean onMajorScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
        return mCameraLayoutCallback.onMajorScroll(first, second, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float x, float y) {
        return mCameraLayoutCallback.onFling(start, end, x, y);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent start, MotionEvent end, float x, float y) {
        return mCameraLayoutCallback.onFlingFromLeftToRight(start, end, x, y);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent start, MotionEvent end, float x, float y) {
        return mCameraLayoutCallback.onFlingFromRightToLeft(start, end, x, y);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent start, MotionEvent end, float x, float y) {
        return mCameraLayoutCallback.onFlingFromTopToBottom(start, end, x, y);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent start, MotionEvent end, float x, float y) {
        return mCameraLayoutCallback.onFlingFromBottomToTop(start, end, x, y);
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return mCameraLayoutCallback.onPinchBegin(detector);
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return mCameraLayoutCallback.onPinch(detector);
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        mCameraLayoutCallback.onPinchEnd(detector);
    }

    @Override
    public void onCancel(PointF point, MotionEvent rawEvent) {
        mCameraLayoutCallback.onCancel(point, rawEvent);
    }

    /**
     * The cover settings below are read from XML in the constructor and handed to CoverView when
     * it is created.
     */
    private int mPreviewCoverIconRes;//预览画面覆盖层中间区域图片
    private int mPreviewCoverIconWidth;
    private int mPreviewCoverIconHeight;
    private int mPreviewCoverAnimDuration;//预览画面被覆盖/显示动画时间ms
    private int mSurfaceCoverColor;//预览画面，被覆盖区域的颜色
    private int mPreviewCoverColor;//预览画面覆盖层颜色
    private int mInterpolatorId;

    /**
     * When false, CoverView starts with a transparent background and a hidden icon, and
     * showPreviewCover makes no visible change.
     */
    private boolean mPreviewCoverEnabled = true;

    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_RES = 0;
    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_WIDTH = 0;
    public static final int DEFAULT_PREVIEW_COVER_DRAWABLE_HEIGHT = 0;
    public static final int DEFAULT_PREVIEW_COVER_ANIM_DURATION = 0;
    /**
     * Opaque white paints the bands outside the display rect; fully transparent is the background
     * used when the cover is hidden.
     */
    public static final int DEFAULT_SURFACE_COVER_COLOR = 0XFFFFFFFF;
    public static final int DEFAULT_PREVIEW_COVER_COLOR = 0X00000000;

    /**
     * Inserts the view at index 0 so the cover view and other children draw above it. Any view
     * type is accepted here, unlike onViewAdded.
     */
    public void setPreviewView(View previewView, ViewGroup.LayoutParams layoutParams) {
        mPreviewView = previewView;
        this.addView(previewView, 0, layoutParams);
    }

    public View getPreviewView() {
        return mPreviewView;
    }

    public void setPreviewCoverEnabled(boolean enabled) {
        mPreviewCoverEnabled = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && mCoverView == null) {
            // The cover view is created here, not in the constructor, so it is added after any
            // children inflated from XML and draws above the preview. It is created on the first
            // attach only and kept across later attaches.
            mCoverView = new CoverView(getContext(),
                    mSurfaceCoverColor, mPreviewCoverColor,
                    mPreviewCoverIconRes, mPreviewCoverIconWidth, mPreviewCoverIconHeight,
                    mInterpolatorId, mPreviewCoverAnimDuration);

            // Requests match-parent size, although onLayout gives every non-preview child the full
            // bounds anyway.
            LayoutParams coverLp = generateDefaultLayoutParams();
            coverLp.height = LayoutParams.MATCH_PARENT;
            coverLp.width = LayoutParams.MATCH_PARENT;
            addView(mCoverView, coverLp);
        }
    }

    /**
     * Both cover calls do nothing before the first attach, since the cover view does not yet
     * exist.
     */
    public void showPreviewCover() {
        if (mCoverView != null) {
            mCoverView.showPreviewCover();
        }
    }

    public void hidePreviewCover() {
        if (mCoverView != null) {
            mCoverView.hidePreviewCover();
        }
    }

    /**
     * Switches the cover between animated and immediate display-rect changes; a later size change
     * of the cover resets it to immediate.
     */
    void setAnimEnabled(boolean enabled) {
        if (mCoverView != null) {
            mCoverView.setAnimEnabled(enabled);
        }
    }

    void setFpsEnabled(boolean enabled) {
        mFpsEnabled = enabled;
    }

    public boolean isFpsEnabled() {
        return mFpsEnabled;
    }

    /**
     * Values are stored only while FPS display is enabled. The cover's postInvalidate queues a
     * redraw that shows them.
     */
    public void setFps(long fps) {
        if (mFpsEnabled) {
            mFps = fps;
            if (mCoverView != null) {
                mCoverView.postInvalidate();
            }
        }
    }

    public void setInputFps(long fps) {
        if (mFpsEnabled) {
            mInputFps = fps;
            if (mCoverView != null) {
                mCoverView.postInvalidate();
            }
        }
    }

    /**
     * Draws over the preview in three layers: a background acting as the cover color, an optional
     * icon centered on the current display rect, and surface-cover bands around that rect. Its
     * animator moves the rect from mOldDisplayRect toward mNewDisplayRect, and mCurDisplayRect
     * holds the in-between frame.
     */
    private class CoverView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        private final ValueAnimator mValueAnimator;
        /**
         * Set when a hide is requested during an animation, so the hide runs in onAnimationEnd;
         * showPreviewCover clears it.
         */
        private boolean mHideCoverOnAnimEnd;

        private int mDuration;
        private Rect mNewDisplayRect = new Rect();
        private Rect mOldDisplayRect = new Rect();
        private Rect mCurDisplayRect = new Rect();
        private int mSurfaceCoverColor;
        private int mPreviewCoverColor;
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Drawable mPreviewIcon;
        private int mPreviewIconWidth, mPreviewIconHeight;

        public CoverView(Context context, int surfaceCoverColor, int previewCoverColor,
                         int previewIcon, int viewIconWidth, int viewIconHeight,
                         int interpolatorId, int duration) {
            super(context, null);
            // Drawing stays off until update() first receives a display rect, so no bands are
            // painted before the layout computes one.
            setWillNotDraw(true);
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mSurfaceCoverColor = surfaceCoverColor;
            mDuration = duration;
            mPreviewCoverColor = previewCoverColor;
            setBackgroundColor(mPreviewCoverEnabled ? previewCoverColor : DEFAULT_PREVIEW_COVER_COLOR);

            Interpolator interpolator = AnimationUtils.loadInterpolator(context, interpolatorId);
            if (interpolator != null) {
                mValueAnimator.setInterpolator(interpolator);
            }
            // A duration of 0 makes update() apply new rects immediately; only
            // setAnimEnabled(true) switches to the configured duration.
            mValueAnimator.setDuration(0);
            mValueAnimator.addListener(this);
            mValueAnimator.addUpdateListener(this);

            mPreviewIconWidth = viewIconWidth;
            mPreviewIconHeight = viewIconHeight;
            try {
                // A missing icon resource leaves mPreviewIcon null, and every icon step below
                // checks for that.
                mPreviewIcon = getResources().getDrawable(previewIcon);
                if (mPreviewIcon != null) {
                    mPreviewIcon.setVisible(mPreviewCoverEnabled, false);
                }
            } catch (Resources.NotFoundException e) {
                // 找不到图标资源时不显示图标
            }
        }

        private void setFps(int fps) {
            mFps = fps;
            postInvalidate();
        }

        private void setAnimEnabled(boolean enabled) {
            mValueAnimator.setDuration(enabled ? mDuration : 0);
        }

        private void showPreviewCover() {
            AccountSdkLog.d("Show preview cover.");
            mHideCoverOnAnimEnd = false;
            if (mPreviewCoverEnabled) {
                setBackgroundColor(mPreviewCoverColor);
                if (mPreviewIcon != null) {
                    mPreviewIcon.setVisible(true, false);
                }
                invalidate();
            }
        }

        private void hidePreviewCover() {
            // While the animator runs, the hide is postponed to onAnimationEnd so the cover stays
            // up until the rect finishes moving.
            if (!mValueAnimator.isRunning()) {
                AccountSdkLog.d("Hide preview cover.");
                setBackgroundColor(DEFAULT_PREVIEW_COVER_COLOR);
                if (mPreviewIcon != null) {
                    mPreviewIcon.setVisible(false, false);
                }
                invalidate();
            } else {
                AccountSdkLog.d("Hide preview cover on anim end.");
                mHideCoverOnAnimEnd = true;
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Any size change returns to immediate updates. The old and current rects are seeded
            // with the full bounds only while they are still empty, so the first bands have zero
            // size.
            mValueAnimator.setDuration(0);
            if (mOldDisplayRect.isEmpty()) {
                mOldDisplayRect.set(0, 0, w, h);
            }
            if (mCurDisplayRect.isEmpty()) {
                mCurDisplayRect.set(0, 0, w, h);
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if (mPreviewIcon != null) {
                mPreviewIcon.setVisible(true, false);
            }
            setBackgroundColor(mPreviewCoverColor);
            invalidate();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The target rect becomes the committed rect, so the next animation starts from where
            // this one ended.
            mOldDisplayRect.set(mNewDisplayRect);
            mCurDisplayRect.set(mNewDisplayRect);
            if (mPreviewIcon != null && mHideCoverOnAnimEnd) {
                mPreviewIcon.setVisible(false, false);
            }
            if (mHideCoverOnAnimEnd) {
                setBackgroundColor(DEFAULT_PREVIEW_COVER_COLOR);
            }
            invalidate();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Each edge moves linearly with the animated value from 0 to 1. An old top of 0 and a
            // new top of 240 at value 0.5 give 120.
            float process = (float) valueAnimator.getAnimatedValue();
            int deltaLeft = mNewDisplayRect.left - mOldDisplayRect.left;
            int deltaRight = mNewDisplayRect.right - mOldDisplayRect.right;
            int deltaTop = mNewDisplayRect.top - mOldDisplayRect.top;
            int deltaBottom = mNewDisplayRect.bottom - mOldDisplayRect.bottom;

            mCurDisplayRect.left = (int) (mOldDisplayRect.left + deltaLeft * process);
            mCurDisplayRect.right = (int) (mOldDisplayRect.right + deltaRight * process);
            mCurDisplayRect.top = (int) (mOldDisplayRect.top + deltaTop * process);
            mCurDisplayRect.bottom = (int) (mOldDisplayRect.bottom + deltaBottom * process);

            if (mPreviewIcon != null) {
                // Drawable levels run from 0 to 10000, so the icon's level follows the animation's
                // progress.
                mPreviewIcon.setLevel((int) (process * 10000));

                int centerX = mCurDisplayRect.centerX();
                int centerY = mCurDisplayRect.centerY();
                // A configured size of 0 falls back to the drawable's intrinsic size. Halving uses
                // integer division, so a width of 101 gives bounds 100 wide.
                int width = mPreviewIconWidth != 0 ? mPreviewIconWidth : mPreviewIcon.getIntrinsicWidth();
                int height = mPreviewIconHeight != 0 ? mPreviewIconHeight : mPreviewIcon.getIntrinsicHeight();
                mPreviewIcon.setBounds(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
            }
            invalidate();
        }

        /**
         * 更新显示区域，动画时长为0时立即生效，否则以动画过渡
         *
         * @param left
         * @param top
         * @param right
         * @param bottom
         */
        private void update(int left, int top, int right, int bottom) {
            // The first update enables onDraw. With a duration of 0, the current and old rects
            // jump straight to the target; otherwise the animator runs from the old rect toward
            // it.
            setWillNotDraw(false);
            mNewDisplayRect.set(left, top, right, bottom);
            if (mValueAnimator.getDuration() == 0) {
                mCurDisplayRect.set(mNewDisplayRect);
                mOldDisplayRect.set(mNewDisplayRect);

                if (mPreviewIcon != null) {
                    int centerX = mCurDisplayRect.centerX();
                    int centerY = mCurDisplayRect.centerY();
                    int width = mPreviewIconWidth != 0 ? mPreviewIconWidth : mPreviewIcon.getIntrinsicWidth();
                    int height = mPreviewIconHeight != 0 ? mPreviewIconHeight : mPreviewIcon.getIntrinsicHeight();
                    mPreviewIcon.setBounds(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
                }
            } else {
                mValueAnimator.start();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPaint.setColor(mSurfaceCoverColor);
            int w = getWidth();
            int h = getHeight();
            // The icon is drawn before the bands, so any part of it outside the current rect is
            // painted over.
            if (mPreviewIcon != null && mPreviewIcon.isVisible()) {
                mPreviewIcon.draw(canvas);
            }
            // The four bands overlap at the corners and cover everything outside the current rect.
            // In a 1080x1920 view with rect (0,240,1080,1680), the top and bottom bands are 240
            // tall and the side bands have zero width.
            canvas.drawRect(0, 0, w, mCurDisplayRect.top, mPaint);
            canvas.drawRect(0, mCurDisplayRect.bottom, w, h, mPaint);
            canvas.drawRect(0, 0, mCurDisplayRect.left, h, mPaint);
            canvas.drawRect(mCurDisplayRect.right, 0, w, h, mPaint);

            if (mFpsEnabled) {
                mPaint.setColor(0xFFFF0000);
                mPaint.setTextSize(35.0f);
                // The text is anchored at the rect's top-left, with baselines 35 and 70 pixels
                // down to fit the 35-pixel text size.
                canvas.drawText("Input FPS: " + mInputFps, mCurDisplayRect.left, mCurDisplayRect.top + 35, mPaint);
                canvas.drawText("Output FPS: " + mFps, mCurDisplayRect.left, mCurDisplayRect.top + 70, mPaint);
            }
        }
    }


    /**
     * Receives the layout's rect changes and every relayed gesture. Most calls into it have no
     * null check, so it must be set before the layout is sized or touched.
     */
    interface CameraLayoutCallback {

        void onCameraLayoutRectChanged(MTCameraLayout cameraLayout, Rect newRect, Rect oldRect);

        void onSurfaceViewRectChanged(MTCameraLayout cameraLayout, Rect surfaceRect, Rect lastRect);

        void onDisplayRectChanged(MTCameraLayout cameraLayout, Rect displayRect, Rect oldDisplayRect);

        boolean onTouchEvent(MotionEvent event);

        boolean onDown(MotionEvent event);

        boolean onTap(MotionEvent event, MotionEvent rawEvent);

        void onShowPress(MotionEvent event);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        void onSingleTap(MotionEvent major, MotionEvent minor, boolean hitDisplayArea);

        boolean onDoubleTap(MotionEvent first, MotionEvent second, MotionEvent third);

        boolean onLongPress(MotionEvent major);

        boolean onLongPressUp(MotionEvent major);

        boolean onScroll(MotionEvent first, MotionEvent second, float x, float y);

        boolean onMajorScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY);

        boolean onFling(MotionEvent start, MotionEvent end, float x, float y);

        boolean onFlingFromLeftToRight(MotionEvent start, MotionEvent end, float x, float y);

        boolean onFlingFromRightToLeft(MotionEvent start, MotionEvent end, float x, float y);

        boolean onFlingFromTopToBottom(MotionEvent start, MotionEvent end, float x, float y);

        boolean onFlingFromBottomToTop(MotionEvent start, MotionEvent end, float x, float y);

        boolean onPinchBegin(MTGestureDetector detector);

        boolean onPinch(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        void onCancel(PointF point, MotionEvent event);
    }

}
