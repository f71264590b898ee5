/*
 * Camera overlay that dims everything except a rounded card-shaped window and strokes the window's
 * border. Depending on the capture action, it also draws a guide icon and a centred tip below the
 * card. setAction picks the card's proportions, text and icon; onSizeChanged fits a rectangle of
 * those proportions into the view, and onDraw and getCropBitmap both read that rectangle. A bitmap
 * given to setPreBitmap is scaled to the view width and can be drawn under the mask or cut to the
 * card.
 */
package com.renvozo.library.account.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkCardView extends View {
    /**
     * These sizes only set proportions, because onSizeChanged scales them to fit: 674 by 425 gives
     * a landscape window about 1.59 times as wide as it is tall, and the hand-held 559 by 668
     * gives a portrait one.
     */
    public static final float IDCARD_CARDWIDTH = 674;
    public static final float IDCARD_CARDHEIGHT = 425;
    public static final float IDCARD_HAND_HELD_WIDTH = 559;
    public static final float IDCARD_HAND_HELD_HEIGHT = 668;
    public static final float PASSPORT_CARDHEIGHT = 474;

    private int mViewWidth;
    private int mViewHeight;

    private Bitmap mPreBitmap;
    private Matrix mPreMatrix;
    private float mScaledBmpHeight;
    private float mScaledBmpWidth;
    private float mCropMarginBottom;
    private float mCropPadding;

    private StaticLayout mStaticFaceLayout;
    private StaticLayout mStaticBackLayout;

    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private RectF mCardRectF = new RectF();
    private Path mCardPath = new Path();

    private float mRadius;
    private float mPadding;
    private int mBackColor;

    public float cardWidth = IDCARD_CARDWIDTH;
    public float cardHeight = IDCARD_CARDHEIGHT;
    private int mPathWidth;
    private Bitmap mCardAttachBitmap;
    private String mActionTips;
    private float mBackPaddingLeft;
    private float mBackPaddingTop;
    private float mBackPaddingRight;
    private TextPaint mTextPaint;
    private float mTextPaddingTop;
    private int mTextSize;

    private boolean mIsShowCard = true;

    private int mCardOffset = 0;// 卡背景坐标偏移量
    private int mAction = 0;

    public AccountSdkCardView(Context context) {
        super(context);
        init(context, null);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        initPreBitmap();
        // Space below the card reserved for the tip: the top gap plus three text heights.
        mCropMarginBottom = mTextPaddingTop + mTextSize * 3;
        final float centerWidth = w - mPadding * 2;
        float centerHeight = h - mCropMarginBottom - mPathWidth * 2;
        // Fits the card to the tighter axis. Example on a 1080 by 1920 view with mPadding 45,
        // mPathWidth 5, mTextPaddingTop 30 and mTextSize 39: mCropMarginBottom 147, centerWidth
        // 990, centerHeight 1763, scale min(1.469, 4.148) = 1.469, so the card is 990 by about
        // 624.
        float scale = Math.min(centerWidth / cardWidth, centerHeight / cardHeight);
        mScaledBmpWidth = cardWidth * scale;
        mScaledBmpHeight = cardHeight * scale;
        float realWidth = mScaledBmpWidth;
        float realHeigth = mScaledBmpHeight;
        // Centres the card vertically in the free height; a positive mCardOffset lifts it and the
        // border width pushes it down. In the example realHeigthPadding is about 569, the top is
        // about 574 and mCropPadding is 45.
        float realHeigthPadding = (centerHeight / 2 - realHeigth / 2);
        mCropPadding = mPadding + (centerWidth / 2 - realWidth / 2);
        mCardRectF.set(mCropPadding, realHeigthPadding - mCardOffset + mPathWidth, mCropPadding + realWidth, realHeigthPadding + realHeigth - mCardOffset + mPathWidth);

        mCardPath.reset();
        // Hand-held capture uses square corners; this writes the shared mRadius, which onDraw also
        // uses for the border.
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD) {
            mRadius = 0;
        }
        mCardPath.addRoundRect(mCardRectF, mRadius, mRadius, Path.Direction.CCW);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // XML can hide the card marks and shift the card up by a dimension; without attrs the
            // card is shown and has no offset.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkCardView);
            mIsShowCard = a.getBoolean(R.styleable.AccountSdkCardView_account_card_show, true);
            mCardOffset = a.getDimensionPixelOffset(R.styleable.AccountSdkCardView_account_card_offset, 0);
            a.recycle();
        }
        // The mask colour is black at alpha 0x75, about 46% opaque.
        mBackColor = Color.parseColor("#75000000");
        int color = Color.parseColor("#FFFFFF");
        mPathWidth = DeviceUtils.dip2px(getContext(), 1.5f);
        mPaintFill.setColor(color);
        // The border is stroked with this paint, and the same paint is passed when bitmaps are
        // drawn.
        mPaintFill.setStrokeWidth(mPathWidth);
        mPaintFill.setStyle(Paint.Style.STROKE);
        mPadding = DeviceUtils.dip2fpx(getContext(), 15f);
        mRadius = DeviceUtils.dip2fpx(getContext(), 18f);
        mBackPaddingLeft = DeviceUtils.dip2fpx(getContext(), 18f);
        mBackPaddingTop = DeviceUtils.dip2fpx(getContext(), 21f);
        mBackPaddingRight = DeviceUtils.dip2fpx(getContext(), 23f);
        mTextPaddingTop = DeviceUtils.dip2fpx(getContext(), 10f);

        mTextSize = DeviceUtils.dip2px(getContext(), 13f);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(mTextSize);

        try {
            // A software layer is used because Canvas.clipPath is not supported under hardware
            // acceleration on older Android versions; setLayerType exists only from API 11, which
            // the check guards.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsShowCard) {// 只有预览的背景,没有mask和标识
            // 绘制背景
            if (BitmapUtils.isAvailableBitmap(mPreBitmap)) {
                // The bitmap is drawn first so the mask and border land on top; with no bitmap or
                // no matrix yet, only the mask and border appear.
                if (mPreMatrix != null) {
                    canvas.drawBitmap(mPreBitmap, mPreMatrix, mPaintFill);
                }
            }
            canvas.save();
            // DIFFERENCE clips the card path out, so drawColor fills only the area around the
            // card; restore removes the clip before the border is stroked.
            canvas.clipPath(mCardPath, Region.Op.DIFFERENCE);
            // 绘制出现区域镂空的背景板，即mask
            canvas.drawColor(mBackColor);
            canvas.restore();
            // 绘制边框
            canvas.drawRoundRect(mCardRectF, mRadius, mRadius, mPaintFill);
        } else {// 显示mask,标识
            canvas.save();
            canvas.clipPath(mCardPath, Region.Op.DIFFERENCE);
            // 绘制出现区域镂空的背景板，即mask
            canvas.drawColor(mBackColor);
            canvas.restore();

            // 绘制边框
            canvas.drawRoundRect(mCardRectF, mRadius, mRadius, mPaintFill);
            if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT) {// 正面标识
                // 绘制正面标识
                if (BitmapUtils.isAvailableBitmap(mCardAttachBitmap)) {
                    canvas.drawBitmap(mCardAttachBitmap, mCardRectF.width() - mBackPaddingRight - mCardAttachBitmap.getWidth(), mCardRectF.centerY() - mCardAttachBitmap.getHeight() / 2.0f, mPaintFill);
                }
                // 绘制提示文本
                canvas.save();
                if (mStaticFaceLayout == null) {
                    // The layout is built on the first draw and then reused, so it keeps the tip
                    // text and canvas width from that moment; text wider than the canvas minus
                    // both paddings wraps, centred.
                    mStaticFaceLayout = new StaticLayout(mActionTips, mTextPaint, (int) (canvas.getWidth() - mPadding * 2), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                }
                // StaticLayout draws at the origin, so the origin moves to the left padding, just
                // below the card plus the tip gap.
                canvas.translate(mPadding, mCardRectF.bottom + mTextPaddingTop);
                mStaticFaceLayout.draw(canvas);
                canvas.restore();
            } else {// 背面标识
                // 绘制背面标识
                if (BitmapUtils.isAvailableBitmap(mCardAttachBitmap)) {
                    // For every action other than the front side, the icon is pinned at the card's
                    // top-left corner plus padding.
                    canvas.drawBitmap(mCardAttachBitmap, mCardRectF.left + mBackPaddingLeft, mCardRectF.top + mBackPaddingTop, mPaintFill);
                }
                // 绘制提示文本
                canvas.save();
                if (mStaticBackLayout == null) {
                    mStaticBackLayout = new StaticLayout(mActionTips, mTextPaint, (int) (canvas.getWidth() - mPadding * 2), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                }
                canvas.translate(mPadding, mCardRectF.bottom + mTextPaddingTop);
                mStaticBackLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * 设置预览背景图
     */
    public void setPreBitmap(Bitmap bm) {
        if (BitmapUtils.isAvailableBitmap(bm)) {
            mPreBitmap = bm;
            initPreBitmap();
        }
    }

    private void initPreBitmap() {
        // The size is 0 before the first layout, and onSizeChanged calls this again once the size
        // is known.
        if (mViewHeight == 0 || mViewWidth == 0) {
            return;
        }
        if (!BitmapUtils.isAvailableBitmap(mPreBitmap)) {
            return;
        }
        if (mPreMatrix == null) {
            mPreMatrix = new Matrix();
        }
        mPreMatrix.reset();
        // Scales uniformly to fill the view width, so a 720-wide bitmap in a 1080-wide view gets
        // 1.5; the height is not fitted, so a taller bitmap runs past the bottom.
        final float scale = mViewWidth * 1.0f / mPreBitmap.getWidth() * 1.0f;
        mPreMatrix.postScale(scale, scale);
    }

    /**
     * 释放预览背景
     */
    public void onDestroy() {
        BitmapUtils.release(mPreBitmap);
    }

    /**
     * 返回剪切的bitmap
     */
    public Bitmap getCropBitmap() {
        if (!BitmapUtils.isAvailableBitmap(mPreBitmap)) {
            return null;
        }
        // The output takes the card rectangle's size truncated to whole pixels. Before layout that
        // size is 0, and Bitmap.createBitmap throws IllegalArgumentException on it, so this needs
        // a laid-out view.
        Bitmap bm = Bitmap.createBitmap((int) mCardRectF.width(), (int) mCardRectF.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Matrix matrix = new Matrix();
        // 缩放背景图大小
        float scale = mViewWidth * 1.0f / mPreBitmap.getWidth() * 1.0f;
        matrix.postScale(scale, scale);
        // 设置偏移
        matrix.postTranslate(-mCardRectF.left, -mCardRectF.top);
        canvas.drawBitmap(mPreBitmap, matrix, null);
        return bm;
    }

    /**
     * These getters return values from the last onSizeChanged, and all are 0 before layout.
     */
    public float getScaleBmpHeight() {
        return mScaledBmpHeight;
    }

    public float getScaledBmpWidth() {
        return mScaledBmpWidth;
    }

    public float getCropPadding() {
        return mCropPadding;
    }

    public float getCropMarginBottom() {
        return mCropMarginBottom;
    }

    public void setAction(int action) {
        // Repeating the current action changes nothing. New proportions take effect only at the
        // next onSizeChanged, and nothing here invalidates the view.
        if (mAction == action) {
            return;
        }
        mAction = action;
        // The passport height of 474 replaces the ID card's 425, so its window is taller;
        // hand-held and face then override both sides.
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT) {
            cardHeight = PASSPORT_CARDHEIGHT;
        } else {
            cardHeight = IDCARD_CARDHEIGHT;
        }
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_face_tips);
            mCardAttachBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_face_ic);
            cardWidth = IDCARD_CARDWIDTH;
        } else if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_BACK) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_back_tips);
            cardWidth = IDCARD_CARDWIDTH;
            mCardAttachBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_back_ic);
        } else if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_hand_held_tips);
            cardWidth = IDCARD_HAND_HELD_WIDTH;
            cardHeight = IDCARD_HAND_HELD_HEIGHT;
        } else if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT) {
            mActionTips = getResources().getString(R.string.accountsdk_camera_passport_tips);
            cardWidth = IDCARD_CARDWIDTH;
        } else if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE) {// 不需要提示文字
            // Face capture uses an empty tip and the portrait hand-held proportions.
            mActionTips = "";
            cardWidth = IDCARD_HAND_HELD_WIDTH;
            cardHeight = IDCARD_HAND_HELD_HEIGHT;
        }
    }
}
