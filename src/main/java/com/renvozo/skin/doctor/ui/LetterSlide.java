/*
 * Draws a vertical strip of letters in equal slots and lets the user pick one by touching or
 * dragging. onMeasure sets the width to one letter plus padding. onDraw splits the height into
 * slots and draws the current index over a circle. onTouchEvent maps the touch y back to a slot
 * using the letterHeight that onDraw stored, and reports the pick through OnLetterSlideListener.
 * switchFlag moves the highlight without notifying the listener.
 */
package com.renvozo.skin.doctor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.utils.ScreenUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 字母索引侧边栏
 */

public class LetterSlide extends View {

    private Paint mHightLightPaint;//增加颜色
    private Paint mCircleHightLightPaint;//增加颜色
    private Paint mNormalPaint;//不增加颜色
    private List<String> mLetters;

    private int mNormalColor = 0xff000000;
    private int mHightLightColor ;
    private int mCircleHightLightColor ;
    private int mLetterSize = 10;

    /**
     * Height of one letter slot in pixels. onDraw sets it, and touch handling and drawCircle read
     * it.
     */
    private float letterHeight;
    private int mCurrentIndex = 0;
    /**
     * Last letter reported by touch, used to skip repeated callbacks; null makes the next touch
     * report.
     */
    private String mCurrentLetter;
    /**
     * After initPaint runs this holds a diameter, and drawCircle halves it to get the radius.
     */
    private int circleRadius = 30;

    private OnLetterSlideListener listener;

    public LetterSlide(Context context) {
        this(context, null);
    }

    public LetterSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCircleHightLightColor = context.getResources().getColor(R.color.colorPrimary);
        mHightLightColor = context.getResources().getColor(R.color.white);
        mLetters = Arrays.asList(context.getResources().getStringArray(R.array.waveSideBarLetters));
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LetterSlide);
        // 0: 高亮颜色, 2: 普通颜色, 1: 字母大小
        mHightLightColor = attributes.getColor(0, mHightLightColor);
        mNormalColor = attributes.getColor(2, mNormalColor);
        // Read as a dimension in pixels and turned back into dp, since initPaint passes it to dip2px.
        float density = context.getResources().getDisplayMetrics().density;
        // With density 3 and a 36px attribute, 36 / 3 + 0.5 truncates to 12 dp. With no attribute
        // the default of 10 dp comes back as 10.
        mLetterSize = (int) (attributes.getDimension(1, mLetterSize * density) / density + 0.5f);
        initPaint(context);
    }

    int width;

    private void initPaint(Context context) {
        circleRadius = ScreenUtil.dip2px(context,14);//圆的直径为14dp

        mHightLightPaint = new Paint();
        mHightLightPaint.setAntiAlias(true);
        mHightLightPaint.setTextSize(ScreenUtil.dip2px(context, mLetterSize));
        mHightLightPaint.setColor(mHightLightColor);

        mCircleHightLightPaint = new Paint();
        mCircleHightLightPaint.setAntiAlias(true);
        mCircleHightLightPaint.setTextSize(ScreenUtil.dip2px(context, mLetterSize));
        mCircleHightLightPaint.setColor(mCircleHightLightColor);

        mNormalPaint = new Paint();
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setTextSize(ScreenUtil.dip2px(context, mLetterSize));
        mNormalPaint.setColor(mNormalColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width of "A" in the highlight paint. All three paints share one text size, so letters
        // wider than "A" get no extra room.
        int measureWidth = (int) mHightLightPaint.measureText("A");
        width = measureWidth + getPaddingLeft() + getPaddingRight();
        // Height is the spec size in every mode, so wrap_content takes all the height the parent
        // offers.
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, measureHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 540px-high view with 27 letters gives 20px slots.
        letterHeight = (float) getHeight() / mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            String text = mLetters.get(i);
            //文本的宽
            float measureTextWidth = mNormalPaint.measureText(text);

            //计算文本开始绘制的x,y坐标
            float textX = getPaddingLeft() +(getWidth() - getPaddingRight() - getPaddingLeft()
                    - measureTextWidth) / 2;

            Paint.FontMetrics fontMetrics = mNormalPaint.getFontMetrics();
            // Moves the baseline so that the text's top-to-bottom box is centred on the slot
            // centre: half the box height minus the part below the baseline.
            float offsetDistance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float textY = letterHeight / 2 + letterHeight * i + offsetDistance;
            if (i != mCurrentIndex) {
                canvas.drawText(text, textX, textY, mNormalPaint);
            } else {
                //添加一个上划过渡圆
                drawCircle(canvas, i, mCircleHightLightPaint);
                canvas.drawText(text, textX, textY, mHightLightPaint);
            }
        }
    }

    private void drawCircle(Canvas canvas, int currentId, Paint paint) {
        canvas.drawCircle(width/2, (0.5f + currentId) * letterHeight, circleRadius / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: y = 105 with 20px slots gives slot 5. Drags above or below the view
                // give indices that are negative or too large, and these are clamped to the first
                // or last slot.
                int now = (int) (event.getY() / letterHeight);
                if (now < 0) {
                    now = 0;
                } else if (now > mLetters.size() - 1) {
                    now = mLetters.size() - 1;
                }
                //和上次的相同时不重新绘制
                if (mLetters.get(now).equals(mCurrentLetter)) {
                    return true;
                }
                mCurrentLetter = mLetters.get(now);
                mCurrentIndex = now;
                if (listener != null) {
                    // isUp is always false here, because ACTION_UP only redraws and calls no
                    // listener.
                    listener.onListener(mCurrentLetter, false, now);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            default:
                invalidate();
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming for the whole gesture.
        return true;
    }

    public void setListener(OnLetterSlideListener listener) {
        this.listener = listener;
    }

    public interface OnLetterSlideListener {
        public void onListener(String text, boolean isUp, int position);
    }

    public void setLetters(List<String> mLetters) {
        this.mLetters = mLetters;
        if (mLetters != null && mLetters.size() > 0) {
            // letterSize bounds switchFlag and starts at 0, so switchFlag ignores every index
            // until setLetters gives a non-empty list. An empty list keeps the old count.
            letterSize = mLetters.size();
        }
        invalidate();
    }

    int letterSize;
    public void switchFlag(int now) {
        if (now >= 0 && now < letterSize) {
            mCurrentIndex = now;
            // Clearing the letter makes the next touch report even if it lands on this same slot.
            mCurrentLetter = null;
            invalidate();
        }
    }
}
