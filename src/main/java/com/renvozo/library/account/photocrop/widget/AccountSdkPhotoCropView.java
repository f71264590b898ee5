/*
 * Shows a bitmap behind a fixed rounded crop frame, lets the user drag it with one finger and
 * pinch-zoom it with two, then snaps it back so it covers the frame. onSizeChanged sizes the frame
 * and calls initBitmap to fit and center the image; touch events rewrite mMatrix from a snapshot
 * taken at finger down. On release adjustBitmap computes a corrective scale and offset, and
 * setTransformation applies them at once while starting a short animation that drawPicture
 * interpolates from the pre-correction matrix. While that runs, isLock refuses touches.
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.util.bitmap.BitmapUtils;

public class AccountSdkPhotoCropView extends View {

    //View itself
    //------------------------------------------------------------------------------------------

    //  These matrices will be used to scale points of the image
    private Matrix mMatrix = new Matrix();
    /**
     * Snapshot of mMatrix at each finger down; moves are applied to this copy, so offsets are
     * measured from the gesture start and do not accumulate per event.
     */
    private Matrix mSavedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    public static final int STATE_NONE = 0;
    public static final int STATE_DRAG = 1;
    public static final int STATE_ZOOM = 2;
    /**
     * Selects what ACTION_MOVE does: translate in STATE_DRAG, scale in STATE_ZOOM, nothing in
     * STATE_NONE.
     */
    private int mode = STATE_NONE;

    // these PointF objects are used to record the point(s) the user is touching
    private PointF mStartPoint = new PointF();
    private PointF mMidPoint = new PointF();
    /**
     * Finger distance recorded at the second finger down; the pinch factor is the current distance
     * divided by this.
     */
    private float mOldDis = 1f;

    private Bitmap mTargetBmp;
    /**
     * Becomes true once the view has a size; before that setBitmap only stores the bitmap and
     * onSizeChanged places it.
     */
    private boolean hasBmpInit = false;
    /**
     * Receives the nine matrix values; index 0 is the x scale, 2 the x translation and 5 the y
     * translation.
     */
    private float[] mBmpArray = new float[9];

    private float mAnchorX, mAnchorY;//处于中间时的起始点X,Y位置
    private float mBmpLeft;//裁剪框中的图片左边距
    private float mBmpTop;//裁剪框中的图片上边距
    private float mScaledBmpWidth;
    private float mScaledBmpHeight;
  //visible space which is under the control of current view
    private int mVisibleWidth;
    private int mVisibleHeight;

    private PointF mVisibleMidPoint = new PointF();
    private PointF mBitmapMidPoint = new PointF();

    //----------------------------------------------------------
    //View Layout position infomation
    //----------------------------------------------------------------------------------------

    private float mScale = 1f;
    /**
     * Zoom ceiling, set by initBitmap to three times the starting fit scale; adjustBitmap shrinks
     * back to it on release.
     */
    private float mMaxScale = 1f;

    //----------------------------------------------------------
    // Animation animating flag
    // Matrix we use as a base to animate
    // Start time
    // ------------------
    // Animation detailed information
    // ------------------------------------------------------------------------------------------
    private boolean isInAnimation = false;
    /**
     * Matrix as it was when the correction animation started; each frame rebuilds the in-between
     * matrix from it.
     */
    private Matrix mOriMatrix = new Matrix();
    private Matrix mTmpMatrix = new Matrix();

    /**
     * Total correction divided by ANIMATION_DURATION, so multiplying by elapsed milliseconds gives
     * the partial offset.
     */
    private float mAnimAvgX, mAnimAvgY;// pixel/ms
    /**
     * Per-millisecond change of the scale factor, or exactly 1 when no scale change is animated,
     * which drawPicture checks.
     */
    private float mAnimScale;
    private long mAnimationStart = -1;
    private long ANIMATION_DURATION = 130;

    /**
     * Set while a correction animation runs so onTouchEvent refuses input until animationEndReset
     * clears it.
     */
    private boolean isLock = false;
    //--------------------------------------------------------
    // crop border params
    //----------------------------------------------------------------------------------------
    private Paint mCropRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mClipBoxWidth = 2;

    private int mClipBoxPadding = 0;//padding
    private float mClipBoxRadius = 0;//corner radius
    private int mClipBoxColor = 0;//color outside box
    /**
     * Frame width over frame height; onSizeChanged derives the frame height from the width with
     * it.
     */
    private float mClipBoxRatio = 1f;//default aspect  ratio crop_width/crop_height

    /**
     * Holds the rounded frame outline; onDraw clips with DIFFERENCE so only the area outside it is
     * tinted.
     */
    private Path mOutPath = new Path();// used to clip the area outside the box
    private RectF mCropRect = new RectF();//clip box

    //----------------------------------------------------------
    //Constructor && initialization
    //----------------------------------------------------------------------------------------
    public AccountSdkPhotoCropView(Context context) {
        super(context);
        initPaint(context, null);
    }

    public AccountSdkPhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    /**
     * 设置预览的图像
     * @param bitmap 图像
     */
    public void setBitmap(Bitmap bitmap) {
        mTargetBmp = bitmap;
        // Before the first layout the visible size is still zero, so placement waits for
        // onSizeChanged, which calls initBitmap itself.
        if (BitmapUtils.isAvailableBitmap(mTargetBmp) && hasBmpInit) {
            initBitmap();
        }
    }

    /**
     * Paint初始化参数
     * @param context 上下文
     * @param attrs 样式参数
     */
    private void initPaint(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.AccountSdkPhotoCropView);
            // Attributes missing from the layout fall back to these defaults, which replace the
            // field initializers, e.g. the stroke width becomes 0 rather than 2.
            mClipBoxPadding = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_padding, 0);
            mClipBoxWidth = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_width, 0);
            mClipBoxColor = typedArray.getColor(R.styleable.AccountSdkPhotoCropView_account_crop_color, Color.parseColor("#99000000"));
            mClipBoxRadius = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_radius, 0);
            // Each side defaults to 1 pixel, e.g. 300 by 200 gives a ratio of 1.5.
            mClipBoxRatio = typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_width, 1) * 1.0f / typedArray.getDimensionPixelOffset(R.styleable.AccountSdkPhotoCropView_account_crop_rect_height, 1);
            typedArray.recycle();
        }
        mCropRectPaint.setColor(Color.WHITE);
        mCropRectPaint.setStyle(Paint.Style.STROKE);
        mCropRectPaint.setStrokeWidth(mClipBoxWidth);

        //software layer so that clipPath with DIFFERENCE renders correctly
        try {
            // The check admits API 11 and above, where setLayerType is available.
            if (Build.VERSION.SDK_INT > 10) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化图像显示的位置
     */
    private void initBitmap() {
        if (!BitmapUtils.isAvailableBitmap(mTargetBmp)) {
            return;
        }
        mMatrix.reset();
        int widthOrig = mTargetBmp.getWidth();
        int heightOrig = mTargetBmp.getHeight();

        // fit the target bitmap to visibleWidth/visibleHeight
        float originalScale = mVisibleWidth * 1.f / widthOrig;// xScale
        float scale = mVisibleHeight * 1.f / heightOrig;// yScale

        RectF cropRect = mCropRect;
        // Before the frame is sized, the view height is used for the vertical fit.
        if (cropRect != null && cropRect.height() > 0) {
            scale = cropRect.height() * 1.f / heightOrig;
        }
        scale = Math.max(originalScale, scale);
        mMaxScale = 3f * scale;
        mVisibleMidPoint.set( mVisibleWidth / 2, mVisibleHeight / 2);
        mMatrix.postScale( scale, scale);
        mScaledBmpWidth = mTargetBmp.getWidth() * scale;
        mScaledBmpHeight = mTargetBmp.getHeight() * scale;
        // Centering offset, e.g. 1080/2 - 1600/2 = -260, so the wider image overhangs both sides
        // equally.
        mAnchorX = mVisibleWidth / 2 - mScaledBmpWidth / 2;
        mAnchorY = mVisibleHeight / 2 - mScaledBmpHeight / 2;
        mMatrix.postTranslate( mAnchorX, mAnchorY);
        postInvalidate();
    }

    /**
     * 计算图像的信息
     */
    private void updateBitmap() {
        if (!BitmapUtils.isAvailableBitmap(mTargetBmp)) {
            return;
        }
        //calculate width and height
        mMatrix.getValues(mBmpArray);
        mBmpLeft = mBmpArray[2];
        mBmpTop = mBmpArray[5];
        mScale = mBmpArray[0];
        mScaledBmpWidth = mTargetBmp.getWidth() * mScale;
        mScaledBmpHeight = mTargetBmp.getHeight() * mScale;
        mAnchorX = mVisibleWidth / 2 - mScaledBmpWidth / 2;
        mAnchorY = mVisibleHeight / 2 - mScaledBmpHeight / 2;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Auto centering and bounds checking after the view size has been established and boundary
    // Configure listeners
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Marks that sizes are known, so later setBitmap calls lay the image out at once.
        hasBmpInit = true;
        mVisibleWidth = w;
        mVisibleHeight = h;

        // Main crop frame box
        float width = mVisibleWidth - 2 * mClipBoxPadding;
        float height = width / mClipBoxRatio;
        mCropRect.left = mClipBoxPadding;
        mCropRect.top = h / 2 - height / 2;
        mCropRect.right = w - mClipBoxPadding;
        mCropRect.bottom = mCropRect.top + height;

        mOutPath.reset();
        mOutPath.addRoundRect(mCropRect, mClipBoxRadius, mClipBoxRadius, Path.Direction.CCW);

        // Re-fitting resets any user pan or zoom whenever the view size changes.
        initBitmap();
        super.onSizeChanged(w, h, oldW, oldH);
    }

    //-----------------------------------------------------------------------------------------------------------------
    //Gesture & zoom
    //-----------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refused while a correction animates; a down refused this way means the rest of that
        // gesture is not delivered here.
        if (isLock) {
            return false;
        }
        // Masking removes the pointer index bits so pointer down and up match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = STATE_DRAG;
                mSavedMatrix.set(mMatrix);
                mStartPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = STATE_ZOOM;
                // A fresh snapshot makes the zoom start from wherever the drag left the image.
                mSavedMatrix.set(mMatrix);
                mOldDis = spacing(event);
                midPoint(mMidPoint, event);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; a remaining finger's moves are ignored because
            // mode becomes STATE_NONE.
            case MotionEvent.ACTION_POINTER_UP:
                mode = STATE_NONE;
                adjustBitmap();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == STATE_DRAG) {
                    // Restoring the snapshot first makes the translation the total finger travel
                    // since the down event.
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(event.getX() - mStartPoint.x, event.getY() - mStartPoint.y);
                } else if (mode == STATE_ZOOM) {
                    // E.g. fingers 200 px apart at the second down and 300 px now give 1.5,
                    // applied about the midpoint recorded then.
                    float spacingScale = spacing(event) / mOldDis;
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postScale(spacingScale, spacingScale, mMidPoint.x, mMidPoint.y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = STATE_NONE;
                adjustBitmap();
                break;
            default:
                break;
        }
        postInvalidate();
        return true;
    }

    /**
     * Use spacing between two fingers for zooming
     */
    private float spacing(MotionEvent event) {
        // If a second pointer cannot be read, 1 is returned so the ratio stays finite.
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            return 1f;
        }
    }

    /**
     * Calculate the midpoint between two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        try {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Readjust position of the bitmap.
     */
    private void adjustBitmap() {
        if (!BitmapUtils.isAvailableBitmap(mTargetBmp)) {
            return;
        }
        //check zoom
        boolean shouldReScale = false;
        float scale = 1;
        // mScale holds the value read at the last draw; above the ceiling, scale becomes the
        // shrink factor, e.g. 6 against a ceiling of 4.8 gives 0.8.
        if (mScale > mMaxScale) {
            shouldReScale = true;
            scale = mMaxScale / mScale;
        }

        //left-top boundary check
        updateBitmap();//re-new info
        float deltaX = 0, deltaY = 0;

        // The image center before correction is both the pivot of the snap-back scale and the
        // reference for the center drift.
        mBitmapMidPoint.set(mBmpLeft + mScaledBmpWidth / 2, mBmpTop + mScaledBmpHeight / 2);
        // The shrink is simulated on a copy about the pinch midpoint; deltaX and deltaY record how
        // far the center moves, so scaling about the image center plus this drift lands where a
        // pinch-point scale would.
        if (shouldReScale) {
            Matrix m = new Matrix();
            m.set(mMatrix);
            m.postScale( scale, scale, mMidPoint.x, mMidPoint.y);// 比如双指操作移动时的中心点
            m.getValues(mBmpArray);
            mBmpLeft = mBmpArray[2];
            mBmpTop = mBmpArray[5];
            mScale = mBmpArray[0];
            mScaledBmpWidth = mTargetBmp.getWidth() * mScale;
            mScaledBmpHeight = mTargetBmp.getHeight() * mScale;
            mAnchorX = mVisibleWidth / 2 - mScaledBmpWidth / 2;
            mAnchorY = mVisibleHeight / 2 - mScaledBmpHeight / 2;
            deltaX = mBmpLeft + mScaledBmpWidth / 2 - mBitmapMidPoint.x;
            deltaY = mBmpTop + mScaledBmpHeight / 2 - mBitmapMidPoint.y;
        }

        // Factor the image must grow by to cover the frame both ways, e.g. a 1000-wide frame over
        // an 800-wide image gives 1.25; if above 1 it is enlarged about its center and recentered
        // on the frame.
        float scaleRealTime = Math.max((mCropRect.width() * 1.f) / mScaledBmpWidth, (mCropRect.height() * 1.f) / mScaledBmpHeight);
        if (scaleRealTime > 1) {//实时的缩放，保证Bitmap永远不会小于裁剪区域
            setTransformation(mCropRect.centerX() - mBitmapMidPoint.x, mCropRect.centerY()
                    - mBitmapMidPoint.y, scaleRealTime, mBitmapMidPoint.x, mBitmapMidPoint.y);
        } else {
                      
            // Here the image covers the frame; deltaLeft and deltaTop place its left and top edges
            // relative to the frame, positive meaning a gap inside the frame.
            float deltaLeft = mBmpLeft - mCropRect.left;
            float deltaTop = mBmpTop - mCropRect.top;
            float h = mCropRect.height();
            float w = mCropRect.width();

            if (deltaLeft > 0) {
                if (deltaTop < 0) {
                    // Top is above the frame, so only a bottom gap is closed, e.g. h 1000, height
                    // 1200 and deltaTop -300 end at 900, so it moves down 100; an image shorter
                    // than the frame is centered in it instead.
                    float checkBottom = mScaledBmpHeight < h ? -deltaTop - (mScaledBmpHeight - h) / 2
                            : Math.max(h - (mScaledBmpHeight + deltaTop), 0);//计算合适top

                    // A left gap on an image at least as wide as the frame is closed by shifting
                    // left by deltaLeft.
                    float checkRight = mScaledBmpWidth < w ? -deltaLeft - (mScaledBmpWidth - w) / 2
                            : -deltaLeft;//合适的right
                    // deltaX and deltaY add the drift from the simulated shrink; scale stays 1
                    // unless the ceiling was exceeded.
                    setTransformation(deltaX + checkRight, deltaY + checkBottom, scale, mBitmapMidPoint.x, mBitmapMidPoint.y);

                } else {
                    // Top is inside the frame, so the image is pulled up by deltaTop to meet the
                    // frame top.
                    float checkBottom = mScaledBmpHeight < h ? -deltaTop - (mScaledBmpHeight - h) / 2
                            : -deltaTop;// 合适的bottom

                    float checkRight = mScaledBmpWidth < w ? -deltaLeft - (mScaledBmpWidth - w) / 2
                            : -deltaLeft;//right
                    setTransformation(deltaX + checkRight, deltaY + checkBottom, scale, mBitmapMidPoint.x, mBitmapMidPoint.y);
                }
            } else {//bmpLeft<(mCropRect.left它是负值
                if (deltaTop < 0) {
                    // Left edge is outside the frame, so only a right gap of w minus the image's
                    // right end is closed.
                    float checkRight = mScaledBmpWidth < w ? -deltaLeft - (mScaledBmpWidth - w) / 2
                            : Math.max(w - (mScaledBmpWidth + deltaLeft), 0);// right

                    float checkBottom = mScaledBmpHeight < h ? -deltaTop - (mScaledBmpHeight - h) / 2
                            : Math.max(h - (mScaledBmpHeight + deltaTop), 0);//top

                    setTransformation(deltaX + checkRight, deltaY + checkBottom, scale, mBitmapMidPoint.x, mBitmapMidPoint.y);
                } else {
                    // Closes any right gap, e.g. w 1000, deltaLeft -500 and width 1300 end at 800,
                    // so the shift is 200.
                    float checkRight = Math.max(w - (deltaLeft + mScaledBmpWidth), 0);// right

                    float checkBottom = mScaledBmpHeight < h ? -deltaTop - (mScaledBmpHeight - h) / 2
                            : -deltaTop;//top

                    setTransformation(deltaX + checkRight, deltaY + checkBottom, scale, mBitmapMidPoint.x, mBitmapMidPoint.y);
                }
            }
        }
    }

    /**
     * 定义裁剪框的图片的移动路径
     * @param dstX X方向的位移
     * @param dstY Y方向的位移
     * @param scale 缩放的比例
     * @param pivotX 缩放的中心点X
     * @param pivotY 缩放的中心点Y
     */
    private void setTransformation(float dstX, float dstY, float scale, float pivotX, float pivotY) {
        // With no move and no scale, nothing animates and the lock stays off.
        if (dstX != 0 || dstY != 0 || scale != 1) {//doc: scale > 1 expand  0<scale<1 shrink
            mAnimAvgX = dstX / ANIMATION_DURATION;
            mAnimAvgY = dstY / ANIMATION_DURATION;

            mAnimScale = 1;
            if (scale != 1) {
                // E.g. scale 0.8 over 130 ms gives -0.2/130 per ms, so 1 + 130 times that is 0.8
                // at the end.
                mAnimScale = (scale - 1) / ANIMATION_DURATION;
            }
            // mMatrix receives the final transform at once while mOriMatrix keeps the start;
            // drawPicture interpolates between them until ANIMATION_DURATION elapses.
            mOriMatrix.set(mMatrix);
            isLock = true;
            isInAnimation = true;
            mAnimationStart = System.currentTimeMillis();
            mMatrix.postScale( scale, scale, pivotX, pivotY);
            mMatrix.postTranslate(dstX, dstY);
        }
    }

    /**
     * Ends the animation and re-enables touch; drawing then uses the already-final mMatrix.
     */
    private void animationEndReset() {
        isInAnimation = false;
        isLock = false;
        mTmpMatrix.reset();
        mOriMatrix.reset();
    }

    /**
     * 渲染图像到Canvas
     * @param canvas
     */
    private void drawPicture(Canvas canvas) {
        if (isInAnimation) {
            mTmpMatrix.set(mOriMatrix);
            long period = System.currentTimeMillis() - mAnimationStart;
            if (period <= ANIMATION_DURATION) {
                // A value of exactly 1 marks that no scale was requested, not a rate.
                if (mAnimScale != 1) {
                    float scale = 1 + period * mAnimScale;

                    // The pivot is the same mBitmapMidPoint setTransformation used, so the last
                    // frame lines up with the final matrix.
                    mTmpMatrix.postScale( scale, scale, mBitmapMidPoint.x, mBitmapMidPoint.y);
                }

                float dx = mAnimAvgX * period;
                float dy = mAnimAvgY * period;
                mTmpMatrix.postTranslate(dx, dy);
                canvas.drawBitmap(mTargetBmp, mTmpMatrix, null);
                // Each frame requests the next until the elapsed time passes the duration.
                invalidate();//onDraw again
            } else {
                animationEndReset();
                canvas.drawBitmap(mTargetBmp, mMatrix, null);
            }
        } else {
            canvas.drawBitmap(mTargetBmp, mMatrix, null);
        }
    }

    /**
     * view painting
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!BitmapUtils.isAvailableBitmap(mTargetBmp)) {
            return;
        }
        // Refreshes mScale and position each frame; adjustBitmap reads mScale from here.
        updateBitmap();//re-calculate mBmp's width and height and so on
        drawPicture(canvas);

        //crop chosen area
        canvas.save();
        // save and restore confine this clip to the tint, so the border below is drawn over the
        // frame unclipped.
        canvas.clipPath(mOutPath, Region.Op.DIFFERENCE);

        //Area outside of crop box
        if (mClipBoxColor != 0) {
            canvas.drawColor(mClipBoxColor);
        }
        canvas.restore();
        //draw redraw crop box
        canvas.drawRoundRect(mCropRect, mClipBoxRadius, mClipBoxRadius, mCropRectPaint);
        super.onDraw(canvas);
    }

    //----------------------------------------------------------
    // Getters and setters
    //----------------------------------------------------------------------------------------

    public RectF getCropRect() {
        // Returns the field itself, so changes a caller makes alter the frame used for drawing.
        return mCropRect;
    }

    public float getBitmapScale() {
        return mScale;
    }

    /**
     * Returns the live matrix, which also holds the final transform while a correction is still
     * animating.
     */
    public Matrix getBitmapMatrix() {
        return mMatrix;
    }

    /**
     * Padding and ratio are read only in onSizeChanged, so new values show after the next size
     * change.
     */
    public void setClipBoxPadding(int clipBoxPadding) {
        mClipBoxPadding = clipBoxPadding;
    }

    public void setClipBoxRadius(float clipBoxRadius) {
        // The border uses the new radius on the next draw, while the tinted outline in mOutPath
        // keeps its radius until onSizeChanged rebuilds it.
        mClipBoxRadius = clipBoxRadius;
    }

    public void setClipBoxRatio(float clipBoxRatio) {
        this.mClipBoxRatio = clipBoxRatio;
    }

    public void setClipBoxWidth(int width) {
        mClipBoxWidth = width;
        if (mCropRectPaint != null) {
            mCropRectPaint.setStrokeWidth(mClipBoxWidth);
        }
    }
}
