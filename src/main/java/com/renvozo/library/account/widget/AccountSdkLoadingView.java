/*
 * Draws a looping loading spinner of six arcs in three colors, two arcs per color, on a circle
 * inset from the view bounds. Each arc has two angle animators: one sweeps its end angle from -90
 * to 270, and after a pause a second sweeps its start angle over the same range, so the arc grows
 * clockwise from the top and then shrinks behind itself. One AnimatorSet chains all eighteen arc
 * animators plus two offset timers; when the set ends and loading is still on, the angles are
 * reset and the set restarts. start() and stop() toggle the shared mLoading flag, and while it is
 * true each onDraw posts a Choreographer frame callback that invalidates again, so the view
 * repaints every frame apart from the animators.
 */
package com.renvozo.library.account.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvozo.library.util.device.DeviceUtils;

/**
 * Angles follow the Canvas convention, where 0 is three o'clock and positive values turn
 * clockwise, so -90 to 270 is one full clockwise turn starting at the top.
 */
public class AccountSdkLoadingView extends View {

    /**
     * Holds the whole timeline; each round lasts until the last pink start-angle animator ends at
     * 1080 ms.
     */
    private AnimatorSet mLoadingAnimatorSet;
    /**
     * Kept in a field so start() can remove and re-add this exact instance after stop() clears all
     * listeners from the set.
     */
    private AnimatorListenerAdapter mLoopListener;

    private Paint mBluePaint;
    /**
     * Each arc is a start/end angle pair, and onDraw paints the sweep abs(end - start) from the
     * start angle; "One" arcs run first and "Two" arcs follow them.
     */
    private float mBlueOneStartAngle;
    private float mBlueOneEndAngle;
    private float mBlueTwoStartAngle;
    private float mBlueTwoEndAngle;

    private Paint mPurplePaint;
    private float mPurpleOneStartAngle;
    private float mPurpleOneEndAngle;
    private float mPurpleTwoStartAngle;
    private float mPurpleTwoEndAngle;

    private Paint mPinkPaint;
    private float mPinkOneStartAngle;
    private float mPinkOneEndAngle;
    private float mPinkTwoStartAngle;
    private float mPinkTwoEndAngle;

    /**
     * For each arc, the plain animator writes the end angle, the "End" animator writes the start
     * angle, and the "Pause" animator writes nothing and only delays the "End" one.
     */
    private ValueAnimator mBlueOneAnimator;
    private ValueAnimator mBlueOneEndAnimator;
    private ValueAnimator mBlueOnePauseAnimator;

    private ValueAnimator mBlueTwoAnimator;
    private ValueAnimator mBlueTwoEndAnimator;
    private ValueAnimator mBlueTwoPauseAnimator;

    private ValueAnimator mPurpleOneAnimator;
    private ValueAnimator mPurpleOneEndAnimator;
    private ValueAnimator mPurpleOnePauseAnimator;

    private ValueAnimator mPurpleTwoAnimator;
    private ValueAnimator mPurpleTwoEndAnimator;
    private ValueAnimator mPurpleTwoPauseAnimator;

    private ValueAnimator mPinkOneAnimator;
    private ValueAnimator mPinkOneEndAnimator;
    private ValueAnimator mPinkOnePauseAnimator;

    private ValueAnimator mPinkTwoAnimator;
    private ValueAnimator mPinkTwoEndAnimator;
    private ValueAnimator mPinkTwoPauseAnimator;

    /**
     * Filled only in onSizeChanged, so arcs draw into an empty rectangle until the view first gets
     * a size.
     */
    private RectF mViewRectF = new RectF();
    /**
     * Static, so every instance shares the inset computed by the first init(); zero means it has
     * not been computed yet.
     */
    private static int sWidth;
    /**
     * Posted from onDraw while loading; it only calls invalidate(), which triggers the next onDraw
     * and so keeps a repaint every frame.
     */
    private Choreographer.FrameCallback mFrameCallback;
    private Choreographer mChoreographer;

    /**
     * 动画是否在播放，在 onAnimationEnd 中，如果为 true，则表示要循环。
     */
    private volatile boolean mLoading = false;

    public AccountSdkLoadingView(Context context) {
        super(context);
        init(context);
    }

    public AccountSdkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountSdkLoadingView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (sWidth == 0) {
            sWidth = DeviceUtils.dip2px(context, 4.0f);
        }
        mChoreographer = Choreographer.getInstance();
        mFrameCallback = frameTimeNanos -> AccountSdkLoadingView.this.invalidate();

        // Sets every pair to -90/-90 so each sweep is zero before the animators first run.
        reSet();

        initBlueOneAnimator();

        initBlueTwoAnimator();

        initPurpleOneAnimator();

        initPurpleTwoAnimator();

        initPinkOneAnimator();

        initPinkTwoAnimator();

        // Neither placeholder has an update listener; they only exist so other animators can start
        // after them (40 ms and 80 ms).
        ValueAnimator placeholderOneAnimator = new ValueAnimator();
        placeholderOneAnimator.setFloatValues(0, 1);
        placeholderOneAnimator.setDuration(40);

        ValueAnimator placeholderTwoAnimator = new ValueAnimator();
        placeholderTwoAnimator.setFloatValues(0, 1);
        placeholderTwoAnimator.setDuration(80);

        //占位动画用于错开三个颜色的起跳时间。
        mLoadingAnimatorSet = new AnimatorSet();
        // Timeline from 0 ms: blue end angle runs 0-400 and blue start angle 120-560; purple
        // starts 40 later (end 40-440, start 160-640); pink starts 80 later (end 80-480, start
        // 200-680).
        mLoadingAnimatorSet.play(mBlueOneAnimator).with(mBlueOnePauseAnimator).with(placeholderOneAnimator).with(placeholderTwoAnimator);
        mLoadingAnimatorSet.play(mBlueOneEndAnimator).after(mBlueOnePauseAnimator);
        mLoadingAnimatorSet.play(mPurpleOneAnimator).with(mPurpleOnePauseAnimator).after(placeholderOneAnimator);
        mLoadingAnimatorSet.play(mPurpleOneEndAnimator).after(mPurpleOnePauseAnimator);
        mLoadingAnimatorSet.play(mPinkOneAnimator).with(mPinkOnePauseAnimator).after(placeholderTwoAnimator);
        mLoadingAnimatorSet.play(mPinkOneEndAnimator).after(mPinkOnePauseAnimator);

        // Each second arc starts when the same color's first end-angle animator finishes: blue two
        // at 400 ms with a 160 ms pause, start angle 560-1000; purple two at 440, start 560-1040;
        // pink two at 480, start 600-1080.
        mLoadingAnimatorSet.play(mBlueTwoAnimator).with(mBlueTwoPauseAnimator).after(mBlueOneAnimator);
        mLoadingAnimatorSet.play(mBlueTwoEndAnimator).after(mBlueTwoPauseAnimator);
        mLoadingAnimatorSet.play(mPurpleTwoAnimator).with(mPurpleTwoPauseAnimator).after(mPurpleOneAnimator);
        mLoadingAnimatorSet.play(mPurpleTwoEndAnimator).after(mPurpleTwoPauseAnimator);
        mLoadingAnimatorSet.play(mPinkTwoAnimator).with(mPinkTwoPauseAnimator).after(mPinkOneAnimator);
        mLoadingAnimatorSet.play(mPinkTwoEndAnimator).after(mPinkTwoPauseAnimator);

        mLoopListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Because stop() sets mLoading to false and strips this listener before
                // cancelling, a cancel never restarts the set.
                if (mLoading) {
                    // Needed before restarting: after a round every pair sits at 270/270, and the
                    // start-angle animators only begin after their pause, so without a reset the
                    // first 120 ms would draw abs(-90 - 270) = 360 degrees, a full ring.
                    reSet();
                    //开始下一轮循环
                    mLoadingAnimatorSet.start();
                }
            }
        };
        mLoadingAnimatorSet.addListener(mLoopListener);
    }

    /**
     * Only rewrites fields and does not invalidate; the picture changes on the next draw.
     */
    private void reSet() {
        //-90是顶部
        mBlueOneStartAngle = -90;
        mBlueOneEndAngle = -90;

        mBlueTwoStartAngle = -90;
        mBlueTwoEndAngle = -90;

        mPurpleOneStartAngle = -90;
        mPurpleOneEndAngle = -90;

        mPurpleTwoStartAngle = -90;
        mPurpleTwoEndAngle = -90;

        mPinkOneStartAngle = -90;
        mPinkOneEndAngle = -90;

        mPinkTwoStartAngle = -90;
        mPinkTwoEndAngle = -90;
    }

    /**
     * Also creates mPinkPaint, which initPinkTwoAnimator relies on, so it must run first; stroke
     * width is 12 pixels with round caps.
     */
    private void initPinkOneAnimator() {
        mPinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPinkPaint.setStrokeCap(Paint.Cap.ROUND);
        mPinkPaint.setColor(Color.parseColor("#F84990"));
        mPinkPaint.setStrokeWidth(12);
        mPinkPaint.setStyle(Paint.Style.STROKE);

        //s1：圆弧终点从 -90 度转到 270 度
        //s2：停顿后，圆弧起点再从 -90 度转到 270 度

        //s1
        mPinkOneAnimator = new ValueAnimator();
        mPinkOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkOneAnimator.setDuration(400);

        Float startAngle = -90f;
        Float endAngle = 270f;

        mPinkOneAnimator.setObjectValues(startAngle, endAngle);

        // getAnimatedValue returns a boxed Float between -90 and 270 that the cast unboxes into
        // the end-angle field.
        ValueAnimator.AnimatorUpdateListener onUpdateListener = animation -> mPinkOneEndAngle = (float) animation.getAnimatedValue();
        mPinkOneAnimator.addUpdateListener(onUpdateListener);


        mPinkOnePauseAnimator = new ValueAnimator();
        mPinkOnePauseAnimator.setFloatValues(0, 1);
        // The 120 ms gap is how far the start angle trails the end angle before chasing it.
        mPinkOnePauseAnimator.setDuration(120);

        //s2
        mPinkOneEndAnimator = new ValueAnimator();
        mPinkOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The start angle takes 480 ms against the end angle's 400 ms, so it catches up only at
        // the very end and the arc closes to zero at 270.
        mPinkOneEndAnimator.setDuration(480);

        mPinkOneEndAnimator.setObjectValues(startAngle, endAngle);

        ValueAnimator.AnimatorUpdateListener onStartUpdateListener = animation -> mPinkOneStartAngle = (float) animation.getAnimatedValue();
        mPinkOneEndAnimator.addUpdateListener(onStartUpdateListener);
    }

    /**
     * Creates no Paint; this arc is drawn with mPinkPaint from initPinkOneAnimator.
     */
    private void initPinkTwoAnimator() {
        //s1
        mPinkTwoAnimator = new ValueAnimator();
        mPinkTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkTwoAnimator.setDuration(400);

        Float startAngle2 = -90f;
        Float endAngle2 = 270f;

        mPinkTwoAnimator.setObjectValues(startAngle2, endAngle2);

        ValueAnimator.AnimatorUpdateListener onUpdateListener2 = animation -> mPinkTwoEndAngle = (float) animation.getAnimatedValue();
        mPinkTwoAnimator.addUpdateListener(onUpdateListener2);

        mPinkTwoPauseAnimator = new ValueAnimator();
        mPinkTwoPauseAnimator.setFloatValues(0, 1);
        mPinkTwoPauseAnimator.setDuration(120);

        //s2
        mPinkTwoEndAnimator = new ValueAnimator();
        mPinkTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPinkTwoEndAnimator.setDuration(480);

        mPinkTwoEndAnimator.setObjectValues(startAngle2, endAngle2);

        ValueAnimator.AnimatorUpdateListener onStartUpdateListener2 = animation -> mPinkTwoStartAngle = (float) animation.getAnimatedValue();
        mPinkTwoEndAnimator.addUpdateListener(onStartUpdateListener2);
    }

    /**
     * Same shape as the pink arc with its own paint; purple timings match pink exactly (400, 120,
     * 480 ms).
     */
    private void initPurpleOneAnimator() {
        mPurplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPurplePaint.setStrokeCap(Paint.Cap.ROUND);
        mPurplePaint.setColor(Color.parseColor("#784FFF"));
        mPurplePaint.setStrokeWidth(12);
        mPurplePaint.setStyle(Paint.Style.STROKE);

        //s1
        mPurpleOneAnimator = new ValueAnimator();
        mPurpleOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleOneAnimator.setDuration(400);

        Float startAngle1 = -90f;
        Float endAngle1 = 270f;

        mPurpleOneAnimator.setObjectValues(startAngle1, endAngle1);

        ValueAnimator.AnimatorUpdateListener onUpdateListener1 = animation -> mPurpleOneEndAngle = (float) animation.getAnimatedValue();
        mPurpleOneAnimator.addUpdateListener(onUpdateListener1);

        mPurpleOnePauseAnimator = new ValueAnimator();
        mPurpleOnePauseAnimator.setFloatValues(0, 1);
        mPurpleOnePauseAnimator.setDuration(120);

        //s2
        mPurpleOneEndAnimator = new ValueAnimator();
        mPurpleOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleOneEndAnimator.setDuration(480);

        mPurpleOneEndAnimator.setObjectValues(startAngle1, endAngle1);

        ValueAnimator.AnimatorUpdateListener onStartUpdateListener1 = animation -> mPurpleOneStartAngle = (float) animation.getAnimatedValue();
        mPurpleOneEndAnimator.addUpdateListener(onStartUpdateListener1);
    }

    /**
     * Uses mPurplePaint, so it depends on initPurpleOneAnimator having run.
     */
    private void initPurpleTwoAnimator() {
        //s1
        mPurpleTwoAnimator = new ValueAnimator();
        mPurpleTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleTwoAnimator.setDuration(400);

        Float startAngle3 = -90f;
        Float endAngle3 = 270f;

        mPurpleTwoAnimator.setObjectValues(startAngle3, endAngle3);

        ValueAnimator.AnimatorUpdateListener onUpdateListener3 = animation -> mPurpleTwoEndAngle = (float) animation.getAnimatedValue();
        mPurpleTwoAnimator.addUpdateListener(onUpdateListener3);

        mPurpleTwoPauseAnimator = new ValueAnimator();
        mPurpleTwoPauseAnimator.setFloatValues(0, 1);
        mPurpleTwoPauseAnimator.setDuration(120);

        //s2
        mPurpleTwoEndAnimator = new ValueAnimator();
        mPurpleTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mPurpleTwoEndAnimator.setDuration(480);

        mPurpleTwoEndAnimator.setObjectValues(startAngle3, endAngle3);

        ValueAnimator.AnimatorUpdateListener onStartUpdateListener3 = animation -> mPurpleTwoStartAngle = (float) animation.getAnimatedValue();
        mPurpleTwoEndAnimator.addUpdateListener(onStartUpdateListener3);
    }

    /**
     * Blue differs from the other colors: its start angle takes 440 ms instead of 480.
     */
    private void initBlueOneAnimator() {
        mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBluePaint.setStrokeCap(Paint.Cap.ROUND);
        mBluePaint.setColor(Color.parseColor("#02C0F7"));
        mBluePaint.setStrokeWidth(12);
        mBluePaint.setStyle(Paint.Style.STROKE);

        //s1
        mBlueOneAnimator = new ValueAnimator();
        mBlueOneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueOneAnimator.setDuration(400);

        Float startAngle = -90f;
        Float endAngle = 270f;

        mBlueOneAnimator.setObjectValues(startAngle, endAngle);

        ValueAnimator.AnimatorUpdateListener onUpdateListener = animation -> mBlueOneEndAngle = (float) animation.getAnimatedValue();
        mBlueOneAnimator.addUpdateListener(onUpdateListener);


        mBlueOnePauseAnimator = new ValueAnimator();
        mBlueOnePauseAnimator.setFloatValues(0, 1);
        mBlueOnePauseAnimator.setDuration(120);

        //s2
        mBlueOneEndAnimator = new ValueAnimator();
        mBlueOneEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueOneEndAnimator.setDuration(440);

        mBlueOneEndAnimator.setObjectValues(startAngle, endAngle);

        ValueAnimator.AnimatorUpdateListener onStartUpdateListener = animation -> mBlueOneStartAngle = (float) animation.getAnimatedValue();
        mBlueOneEndAnimator.addUpdateListener(onStartUpdateListener);
    }

    /**
     * Blue two pauses 160 ms instead of 120, so its start angle begins at 560 ms, the same moment
     * as purple two's.
     */
    private void initBlueTwoAnimator() {
        //s1
        mBlueTwoAnimator = new ValueAnimator();
        mBlueTwoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueTwoAnimator.setDuration(400);

        Float startAngle10 = -90f;
        Float endAngle10 = 270f;

        mBlueTwoAnimator.setObjectValues(startAngle10, endAngle10);

        ValueAnimator.AnimatorUpdateListener onUpdateListener10 = animation -> mBlueTwoEndAngle = (float) animation.getAnimatedValue();
        mBlueTwoAnimator.addUpdateListener(onUpdateListener10);

        mBlueTwoPauseAnimator = new ValueAnimator();
        mBlueTwoPauseAnimator.setFloatValues(0, 1);
        mBlueTwoPauseAnimator.setDuration(160);

        //s2
        mBlueTwoEndAnimator = new ValueAnimator();
        mBlueTwoEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mBlueTwoEndAnimator.setDuration(440);

        mBlueTwoEndAnimator.setObjectValues(startAngle10, endAngle10);

        ValueAnimator.AnimatorUpdateListener onStartUpdateListener10 = animation -> mBlueTwoStartAngle = (float) animation.getAnimatedValue();
        mBlueTwoEndAnimator.addUpdateListener(onStartUpdateListener10);
    }

    /**
     * 开始循环转圈，已在转圈时不做处理。
     */
    public void start() {
        // Repeated calls while loading do nothing, so the set is never started twice at once.
        if (mLoading) {
            return;
        }
        mLoading = true;
        // The first draw sees mLoading true and begins the per-frame Choreographer loop.
        invalidate();

        if (mLoadingAnimatorSet != null) {
            // stop() removes the loop listener, so attach it again before starting.
            mLoadingAnimatorSet.removeListener(mLoopListener);
            mLoadingAnimatorSet.addListener(mLoopListener);
            mLoadingAnimatorSet.start();
        }
    }

    /**
     * 停止转圈，重置角度并移除动画监听。
     */
    public void stop() {
        // Angles are reset before the flag drops; once mLoading is false, onDraw stops posting new
        // frame callbacks.
        reSet();
        mLoading = false;

        // The finally block ensures the set is still cancelled even if clearing a child animator's
        // listeners throws.
        try {
            removePinkAnimatorListener();
            removePurpleAnimatorListener();
            removeBlueAnimatorListener();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mLoadingAnimatorSet != null) {
                // Listeners come off before cancel(), so the end callback that cancelling fires
                // does not reach the loop listener.
                mLoadingAnimatorSet.removeAllListeners();
                mLoadingAnimatorSet.cancel();
            }
        }
    }

    /**
     * removeAllListeners clears Animator listeners only; the update listeners that write the
     * angles stay attached, so a later start() still moves the arcs. Pause animators are not
     * touched.
     */
    private void removePinkAnimatorListener() {
        if (mPinkOneAnimator != null) {
            mPinkOneAnimator.removeAllListeners();
        }
        if (mPinkOneEndAnimator != null) {
            mPinkOneEndAnimator.removeAllListeners();
        }
        if (mPinkTwoAnimator != null) {
            mPinkTwoAnimator.removeAllListeners();
        }
        if (mPinkTwoEndAnimator != null) {
            mPinkTwoEndAnimator.removeAllListeners();
        }
    }

    /**
     * Same as the pink version, for the four purple angle animators.
     */
    private void removePurpleAnimatorListener() {
        if (mPurpleOneAnimator != null) {
            mPurpleOneAnimator.removeAllListeners();
        }
        if (mPurpleOneEndAnimator != null) {
            mPurpleOneEndAnimator.removeAllListeners();
        }
        if (mPurpleTwoAnimator != null) {
            mPurpleTwoAnimator.removeAllListeners();
        }
        if (mPurpleTwoEndAnimator != null) {
            mPurpleTwoEndAnimator.removeAllListeners();
        }
    }

    /**
     * Same as the pink version, for the four blue angle animators.
     */
    private void removeBlueAnimatorListener() {
        if (mBlueOneAnimator != null) {
            mBlueOneAnimator.removeAllListeners();
        }
        if (mBlueOneEndAnimator != null) {
            mBlueOneEndAnimator.removeAllListeners();
        }
        if (mBlueTwoAnimator != null) {
            mBlueTwoAnimator.removeAllListeners();
        }
        if (mBlueTwoEndAnimator != null) {
            mBlueTwoEndAnimator.removeAllListeners();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the arc box by sWidth on every side so the 12-pixel stroke is not clipped; for
        // example, with sWidth 12 a 120x120 view gets the box (12, 12, 108, 108).
        mViewRectF.set(sWidth, sWidth,
                w - sWidth,
                h - sWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pink is drawn first and blue last, so where arcs overlap blue paints on top; abs() keeps
        // the sweep non-negative, e.g. end 270 with start 30 gives a 240-degree arc from 30.
        canvas.drawArc(mViewRectF, mPinkOneStartAngle, Math.abs(mPinkOneEndAngle - mPinkOneStartAngle), false, mPinkPaint);
        canvas.drawArc(mViewRectF, mPurpleOneStartAngle, Math.abs(mPurpleOneEndAngle - mPurpleOneStartAngle), false, mPurplePaint);
        canvas.drawArc(mViewRectF, mBlueOneStartAngle, Math.abs(mBlueOneEndAngle - mBlueOneStartAngle), false, mBluePaint);
        canvas.drawArc(mViewRectF, mPinkTwoStartAngle, Math.abs(mPinkTwoEndAngle - mPinkTwoStartAngle), false, mPinkPaint);
        canvas.drawArc(mViewRectF, mPurpleTwoStartAngle, Math.abs(mPurpleTwoEndAngle - mPurpleTwoStartAngle), false, mPurplePaint);
        canvas.drawArc(mViewRectF, mBlueTwoStartAngle, Math.abs(mBlueTwoEndAngle - mBlueTwoStartAngle), false, mBluePaint);

        // Keeps the frame loop alive only while loading; after stop() the loop ends once any
        // already posted callback has run.
        if (mLoading) {
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    }
}
