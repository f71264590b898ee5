/*
 * Lays out tab views like a LinearLayout, drawing its own dividers before visible children when
 * SHOW_DIVIDER_MIDDLE is set and reserving their size as child margins during measure. It also
 * paints a rounded, gradient indicator bar near its bottom under the current tab. Styled
 * attributes set the bar's thickness, half width, distance from the bottom, colors and the edge
 * padding. setTranslation supplies the tab's left offset and width, and dispatchDraw paints the
 * bar after the children so it lies over them.
 */
package com.renvozo.mtcpweb.view.viewpager.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtcpweb.R;

class NewIcsLinearLayout extends LinearLayout {
  private static final int[] LL = new int[] {
      android.R.attr.divider,
      android.R.attr.showDividers,
      android.R.attr.dividerPadding
  };

  private static final int LL_DIVIDER = 0;
  private static final int LL_SHOW_DIVIDER = 1;
  private static final int LL_DIVIDER_PADDING = 2;

  private Drawable mDivider;
  private int mDividerWidth;
  private int mDividerHeight;
  private int mShowDividers;
  private int mDividerPadding;
  private Paint mPaint;
  private static final int FOOTER_COLOR = 0xFFFFC445;
  private float mFooterHeight;
  private float mLineToBottomHeight;
  private float linePadding;
  private int mEdgePadding;
  private int startColor;
  private int endColor;
  public final int leftPading;
  private RectF rectF = new RectF();
  private static final float FOOTER_LINE_HEIGHT = 4.0f;

  public NewIcsLinearLayout(Context context, AttributeSet attrs) {
    // Only the web_TabViewpagerIndicator attributes are read from attrs; the base LinearLayout is
    // built from the context alone.
    super(context);
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.web_TabViewpagerIndicator);
    // getDimension returns pixels, so the 4.0 default is 4 px, not 4 dp.
    mFooterHeight = a.getDimension(R.styleable.web_TabViewpagerIndicator_web_lineHeight,
            FOOTER_LINE_HEIGHT);
    linePadding = a.getDimension(R.styleable.web_TabViewpagerIndicator_web_linePadding, 0);
    mEdgePadding = a.getDimensionPixelOffset(R.styleable.web_TabViewpagerIndicator_web_edgePadding, 0);
    startColor = a.getColor(R.styleable.web_TabViewpagerIndicator_web_startFooterColor, FOOTER_COLOR);
    endColor = a.getColor(R.styleable.web_TabViewpagerIndicator_web_endFooterColor, FOOTER_COLOR);
    leftPading = (int) a.getDimension(R.styleable.web_TabViewpagerIndicator_web_leftPading, (float) 0);
    mLineToBottomHeight = a.getDimensionPixelOffset(R.styleable.web_TabViewpagerIndicator_web_lineToBottomDes, 0);
    // Edge padding replaces the left and right padding only; top and bottom stay as they are.
    if (mEdgePadding > 0) {
      setPadding(mEdgePadding, getPaddingTop(), mEdgePadding, getPaddingBottom());
    }
    initPaint();
    a.recycle();
  }

  private void initPaint() {
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  @Override
  public void setDividerDrawable(Drawable divider) {
    if (divider == mDivider) {
      return;
    }
    // Caches the intrinsic size for margins and drawing; with no divider the sizes fall to 0 and
    // onDraw is skipped through setWillNotDraw.
    mDivider = divider;
    if (divider != null) {
      mDividerWidth = divider.getIntrinsicWidth();
      mDividerHeight = divider.getIntrinsicHeight();
    } else {
      mDividerWidth = 0;
      mDividerHeight = 0;
    }
    setWillNotDraw(divider == null);
    requestLayout();
  }

  @Override
  public void setShowDividers(int showDividers) {
    if (showDividers != mShowDividers) {
      requestLayout();
    }
    mShowDividers = showDividers;
  }

  @Override protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
      int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
    // Override so that we can use the divider's size as margins.
    // This isn't ideal, but it gets the job done quickly
    final int index = indexOfChild(child);
    final int orientation = getOrientation();
    final LayoutParams params = (LayoutParams) child.getLayoutParams();
    // The divider size is written into the child's own layout params, so layout leaves a gap
    // before that child where onDraw paints the divider.
    if (hasDividerBeforeChildAt(index)) {
      // Measure with the divider height as a margin
      if (orientation == LinearLayout.VERTICAL) {
        params.topMargin = mDividerHeight;
      } else {
        params.leftMargin = mDividerWidth;
      }
    }
    final int count = getChildCount();
    if (index == count - 1 && hasDividerBeforeChildAt(count)) {
      // Measure with the divider height as a margin
      if (orientation == LinearLayout.VERTICAL) {
        params.bottomMargin = mDividerHeight;
      } else {
        params.rightMargin = mDividerWidth;
      }
    }
    super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
        parentHeightMeasureSpec, heightUsed);
  }

  @Override protected void onDraw(Canvas canvas) {
    if (mDivider != null) {
      if (getOrientation() == LinearLayout.VERTICAL) {
        drawDividersVertical(canvas);
      } else {
        drawDividersHorizontal(canvas);
      }
    }
    super.onDraw(canvas);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // With no children no indicator is drawn.
    if (getChildCount() <= 0) {
      return;
    }

    // The gradient spans exactly the current tab, from mTranslationX to its right edge, so its
    // colors move with the indicator.
    mPaint.setShader(new LinearGradient(mTranslationX, 0, mTranslationX + tabWidth, 0,
            startColor, endColor, Shader.TileMode.REPEAT));
    rectF.set((int) (mTranslationX + tabWidth / 2 - linePadding), (int) (getHeight() - mFooterHeight - mLineToBottomHeight), (int) (mTranslationX + tabWidth / 2 + linePadding), getHeight() - mLineToBottomHeight);
    // Corners are rounded by 1 dp on both axes.
    canvas.drawRoundRect(rectF, DeviceUtils.dip2fpx(getContext(), 1), DeviceUtils.dip2fpx(getContext(), 1), mPaint);
  }

  private float mTranslationX;
  private int tabWidth;

  public void setTranslation(float translationX, int width) {
    // Stores the tab offset and width read by dispatchDraw, then requests a redraw so the bar
    // follows.
    this.mTranslationX = translationX;
    this.tabWidth = width;
    invalidate();
  }

  private void drawDividersVertical(Canvas canvas) {
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child != null && child.getVisibility() != GONE) {
        if (hasDividerBeforeChildAt(i)) {
          final LayoutParams lp = (LayoutParams) child.getLayoutParams();
          // The divider fills the top margin reserved in measureChildWithMargins.
          final int top = child.getTop() - lp.topMargin;
          drawHorizontalDivider(canvas, top);
        }
      }
    }

    if (hasDividerBeforeChildAt(count)) {
      final View child = getChildAt(count - 1);
      int bottom = 0;
      if (child == null) {
        bottom = getHeight() - getPaddingBottom() - mDividerHeight;
      } else {
        bottom = child.getBottom();
      }
      drawHorizontalDivider(canvas, bottom);
    }
  }

  private void drawDividersHorizontal(Canvas canvas) {
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child != null && child.getVisibility() != GONE) {
        if (hasDividerBeforeChildAt(i)) {
          final LayoutParams lp = (LayoutParams) child.getLayoutParams();
          // The divider fills the left margin reserved in measureChildWithMargins.
          final int position = child.getLeft() - lp.leftMargin;
          drawVerticalDivider(canvas, position);
        }
      }
    }

    if (hasDividerBeforeChildAt(count)) {
      final View child = getChildAt(count - 1);
      int position = 0;
      if (child == null) {
        position = getWidth() - getPaddingRight() - mDividerWidth;
      } else {
        position = child.getRight();
      }
      drawVerticalDivider(canvas, position);
    }
  }

  private void drawHorizontalDivider(Canvas canvas, int top) {
    // Spans the inner width, inset by mDividerPadding on each side, with the drawable's intrinsic
    // height.
    mDivider.setBounds(getPaddingLeft() + mDividerPadding, top,
        getWidth() - getPaddingRight() - mDividerPadding,
        top + mDividerHeight);
    mDivider.draw(canvas);
  }

  private void drawVerticalDivider(Canvas canvas, int left) {
    // Spans the inner height, inset by mDividerPadding at top and bottom, with the drawable's
    // intrinsic width.
    mDivider.setBounds(left, getPaddingTop() + mDividerPadding,
        left + mDividerWidth, getHeight() - getPaddingBottom() - mDividerPadding);
    mDivider.draw(canvas);
  }

  protected boolean hasDividerBeforeChildAt(int childIndex) {
    // The first index and the past-the-end index never get a divider.
    if (childIndex == 0 || childIndex == getChildCount()) {
      return false;
    }
    if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
      // A divider goes before a child only if some earlier child is not GONE; e.g. children GONE,
      // A, B give none before A and one before B.
      for (int i = childIndex - 1; i >= 0; i--) {
        final View previousChild = getChildAt(i);
        if (previousChild != null && previousChild.getVisibility() != GONE) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public void changedividerColor(int id) {
    // Sets both gradient ends of the indicator to the color resource id, making the bar one solid
    // color; the divider drawable is left as is.
    startColor = getResources().getColor(id);
    endColor = getResources().getColor(id);
    invalidate();
  }
}
