/*
 * Focus indicator drawn as two concentric circles around the area reported by the focus callbacks.
 * A focus start records the area, sets the focusing colour and pulses the paint's alpha. Success,
 * failure and cancel stop the pulse and fade the circles out; success and failure also change the
 * colour, and only success moves the area. Both animators only change the paint's alpha and
 * redraw, and onDraw reads the area and the paint.
 */
package com.renvozo.library.account.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;

/**
 * 对焦框
 */
public class AccountSdkFocusView extends View implements MTCameraFocusManager.FocusView {

    private static final String TAG = AccountSdkFocusView.class.getSimpleName();

    private static final int STROKE_WIDTH = 5;
    private static final int FOCUS_SIZE = 80;
    private static final int ANIMATION_DURATION = 300;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 对焦中动画
    private ValueAnimator mFocusingAnimator = ValueAnimator.ofInt(0, 255);
    // 对焦完成后消失动画
    private ValueAnimator mDismissAnimator = ValueAnimator.ofInt(255, 0);
    private Rect mFocusArea = new Rect();

    public AccountSdkFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AccountSdkFocusView(Context context) {
        this(context, null);
        init();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {

        // 绘制圆圈样式
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        // Alpha swings from 0 to 255 and back, 300 ms per leg, until cancelled.
        mFocusingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFocusingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mFocusingAnimator.setDuration(ANIMATION_DURATION);
        mFocusingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mPaint.setAlpha(value);
                invalidate();
            }
        });

        // Plays once, so after 300 ms the alpha is 0 and the circles stay drawn but are invisible.
        mDismissAnimator.setDuration(ANIMATION_DURATION);
        mDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mPaint.setAlpha(value);
                invalidate();
            }
        });
    }

    /**
     * 将 dp 转成像素
     */
    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 80 dp at density 2.75 is 220.0, plus 0.5 gives 220.5,
        // truncated to 220.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onAutoFocusStart(Rect focusArea) {
        mFocusArea.set(focusArea);
        // setColor also sets the alpha from the colour resource, until the next animator update
        // rewrites it.
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_ing));
        // Cancelling the fade first keeps its updates from overwriting the pulse's alpha.
        mDismissAnimator.cancel();
        mFocusingAnimator.start();
    }

    @Override
    public void onAutoFocusSuccess(Rect focusArea) {
        mFocusArea.set(focusArea);
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_success));
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    public void onAutoFocusFailed(Rect focusArea) {
        // Failure and cancel keep the last area, so the circles fade where focusing started.
        mPaint.setColor(getResources().getColor(R.color.account_camera_focus_fail));
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    public void onAutoFocusCanceled() {
        mFocusingAnimator.cancel();
        mDismissAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The area is empty until the first focus start or success, so nothing is drawn before
        // then.
        if (!mFocusArea.isEmpty()) {

            int radius = mFocusArea.width() / 2;
            int centerX = mFocusArea.centerX();
            int centerY = mFocusArea.centerY();

            //对焦框部分显示为圆圈样式
            canvas.drawCircle(centerX, centerY, radius, mPaint);
            // The inner radius uses integer division, so a 160-pixel-wide area gives an outer
            // radius of 80 and an inner radius of 26.
            canvas.drawCircle(centerX, centerY, radius / 3, mPaint);
        }
    }
}
