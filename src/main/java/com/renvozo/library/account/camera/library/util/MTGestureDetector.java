/*
 * Feeds every touch event first into its own finger tracking, then into a ScaleGestureDetector,
 * then into a GestureDetector, and forwards the results to one OnGestureListener; the result is
 * true if any stage consumed the event. Taps, presses, scrolls and flings come from the
 * GestureDetector callbacks, and flings are also sorted by their dominant axis and sign. Pinches
 * update mScaleFactor, which listeners read back through getScaleFactor during their pinch
 * callbacks. The long-press flag connects GestureDetector's onLongPress with the finger lifting
 * later.
 */
package com.renvozo.library.account.camera.library.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the touch events of the camera view into taps, presses, scrolls, flings (with their
 * direction) and pinches, on top of the platform's GestureDetector and ScaleGestureDetector.
 */
public class MTGestureDetector {

    public interface OnGestureListener {
        boolean onDown(MotionEvent event);

        boolean onTap(MotionEvent event, MotionEvent rawEvent);

        void onShowPress(MotionEvent event);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        void onSingleTap(MotionEvent major, MotionEvent minor);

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

        void onCancel(PointF point, MotionEvent rawEvent);
    }

    /**
     * This is called without null checks, so the listener must not be null.
     */
    private final OnGestureListener mListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = 1f;
    /**
     * Set when a long press fires and cleared on the next down, up or cancel, so that
     * onLongPressUp is sent only once per long press.
     */
    private boolean mLongPressing;

    public MTGestureDetector(Context context, OnGestureListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return mListener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                mListener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The same event stands for both arguments; onSingleTap and onDoubleTap below pass
                // it the same way.
                return mListener.onTap(e, e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Always reports the confirmed tap as handled, whatever the listener does with it.
                mListener.onSingleTap(e, e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mListener.onDoubleTap(e, e, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLongPressing = true;
                mListener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean consumed = mListener.onScroll(e1, e2, distanceX, distanceY);
                // onMajorScroll is called only while exactly one pointer is down; a multi-finger
                // drag reaches onScroll alone.
                if (e2.getPointerCount() == 1) {
                    consumed |= mListener.onMajorScroll(e1, e2, distanceX, distanceY);
                }
                return consumed;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean consumed = mListener.onFling(e1, e2, velocityX, velocityY);
                // The direction follows the larger velocity component and its sign, in screen
                // coordinates where y grows downward. Example: velocityX -1200 and velocityY 300
                // is horizontal and negative, so onFlingFromRightToLeft runs. A tie goes to the
                // vertical branch. Only one directional callback runs, and its result is ORed with
                // onFling's.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    consumed |= velocityX > 0 ? mListener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY)
                            : mListener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
                } else {
                    consumed |= velocityY > 0 ? mListener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY)
                            : mListener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
                }
                return consumed;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaleFactor = 1f;
                return mListener.onPinchBegin(MTGestureDetector.this);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // ScaleGestureDetector reports the change since its previous scale event, not
                // since the pinch began, so listeners must multiply the steps to get the total.
                mScaleFactor = detector.getScaleFactor();
                return mListener.onPinch(MTGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mListener.onPinchEnd(MTGestureDetector.this);
                // Reset only after onPinchEnd, so the listener can still read the last step there.
                mScaleFactor = 1f;
            }
        });
    }

    /**
     * The scale of the current pinch step (1 when not pinching).
     */
    public float getScaleFactor() {
        return mScaleFactor;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // The switch uses the masked action, so pointer down and up match no matter which pointer
        // index they concern.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLongPressing = false;
                consumed = mListener.onMajorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                consumed = mListener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                consumed = mListener.onMinorFingerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                consumed = mListener.onMajorFingerUp(event);
                // onMajorFingerUp always comes first, then onLongPressUp if a long press had
                // fired.
                if (mLongPressing) {
                    mLongPressing = false;
                    consumed |= mListener.onLongPressUp(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mLongPressing = false;
                // onCancel's return value is not used; a cancel counts as consumed only if a
                // detector consumes it.
                mListener.onCancel(new PointF(event.getX(), event.getY()), event);
                break;
            default:
                break;
        }
        // Both detectors always see the event, even when the listener already consumed it, so
        // their gesture state stays in step with the finger callbacks.
        consumed |= mScaleDetector.onTouchEvent(event);
        consumed |= mGestureDetector.onTouchEvent(event);
        return consumed;
    }
}
