/*
 * Hosts an SDKWebView inside a FrameLayout of an inflated layout and lets the user pull that
 * container down when the page is at its top, uncovering the text view behind it, then springs it
 * back on release. dispatchTouchEvent records the down point and sets ifIntercept;
 * onInterceptTouchEvent then feeds events to onTouchEvent, which moves the container between 0 and
 * -mHeight. Release starts a Scroller, and computeScroll steps the container back on each redraw.
 * With the scroller disabled, all touches get the default RelativeLayout handling.
 */
package com.renvozo.mtcpweb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtcpweb.R;
import com.renvozo.mtcpweb.preload.WebViewPreloadManager;

/**
 * 这个控件将webview进行了嵌套
 * <p/>
 * 1.webview滑动到顶部时，向下拉拽可以将页面进行模拟下拉刷新的效果，并解决webview内部子View的touch事件(如地图)
 * <p/>
 * 2.wap页面中如果将滚动事件拦截，控件会将触摸事件还原
 */

public class ScrollerWebView extends RelativeLayout implements MTWebViewWrapper {

    public final static String TAG = ScrollerWebView.class.getSimpleName();
    private TextView mTextView;
    /**
     * 高度
     */
    private int mHeight = HEIGHT_DEFAULT;
    /**
     * 高度默认值，滚动的最大值
     */
    private static final int HEIGHT_DEFAULT = 300;
    /**
     * 滚动比率， ratio越小，手势下拉的越难
     */
    private float ratio = 0.7f;
    /**
     * 返回顶部的动画时间
     */
    private int time = 700;
    /**
     * 里面装着webView
     */
    private FrameLayout mContainer;
    /**
     * 记录手指按下的位置
     */
    private float mDownY, mDownX;
    /**
     * 拉动的最小范围
     */
    private int mTouchSlop = DeviceUtils.getScreenHeight() / 4;
    private SDKWebView mWebView;
    private Scroller mScroller;
    /**
     * 是否将Touch事件拦截置于wap中
     */
    private boolean ifIntercept = false;
    /**
     * 控件是否能滚动
     */
    private boolean mEnableScroller = true;

    public ScrollerWebView(Context context){
        this(context,null);
    }

    public ScrollerWebView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intView();
        setForWebview();
        mScroller = new Scroller(context);
    }

    private void setForWebview() {
    }

    private void intView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.web_webview_canpull, this);
        mTextView = (TextView) view.findViewById(R.id.tv_desc_webview);
        // Replaces HEIGHT_DEFAULT, so the pull limit used in onTouchEvent is 80 dp in pixels.
        mHeight = DeviceUtils.dip2px(80);
        mContainer = (FrameLayout) view.findViewById(R.id.container_webview);
        // Reuses a preloaded web view when the manager has one, otherwise builds a new one with
        // this view's context.
        mWebView = WebViewPreloadManager.getInstance().getSdkWebView();
        if (mWebView == null) {
            mWebView = new SDKWebView(getContext());
        }
        mContainer.addView(mWebView);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    @Override
    public SDKWebView getWebView() {
        return mWebView;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableScroller) {
            return super.onTouchEvent(event);
        }
        int scrollY = mContainer.getScrollY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownY = event.getY();
                // Returning true claims the gesture so later MOVE and UP events arrive here.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Setting mDownY to y minus the slop makes each later move yield only the distance
                // since the previous event; the first move is positive because the drag already
                // exceeded mTouchSlop, a quarter of the screen height.
                int moveHeight = (int) (event.getY() - mDownY - mTouchSlop);
                mDownY = event.getY() - mTouchSlop;
                // Damping grows with the pull: scrollY is 0 at rest and negative while pulled, so
                // ratio runs from 0.1 down to 0 at -mHeight; e.g. mHeight 240 and scrollY -120
                // give 0.05, turning a 40 px move into a 2 px scroll.
                ratio = (float) ((mHeight + scrollY) * 0.1 / mHeight);
                float moveY = moveHeight * ratio;

                float pre = scrollY - moveY;
                // A move that would pass 0 or -mHeight is dropped whole, not clamped.
                if (!(pre > 0 || pre < -mHeight)) {
                    mContainer.scrollBy(0, (int) -moveY);
                }
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the flag so the next gesture must qualify again in dispatchTouchEvent.
                ifIntercept = false;
                 if (scrollY != 0) {
                     scrollBack();
                }
                return true;

            default:
                return true;
        }

    }

    /**
     * 该动画具有回弹效果
     */
    private void scrollBack() {
        // Animates from the current offset to 0 over time ms.
        mScroller.startScroll(0, mContainer.getScrollY(), 0, 0 - mContainer.getScrollY(), time);
        //这个方法导致重新执行computeScroll
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        //判断Scroller是否执行完毕：
        if (mScroller.computeScrollOffset()) {
            mContainer.scrollTo(0, mScroller.getCurrY());
            //通知View重绘-invalidate()->onDraw()->computeScroll()
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnableScroller) {
            return super.onInterceptTouchEvent(event);
        }
        // Feeds the event to onTouchEvent to move the container while still returning the default
        // result.
        if (ifIntercept) {
            onTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);

    }

    /**
     * 记录手指按下的位置，并判断是否需要拦截下拉
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        //如果mScroller在滚动，不处理
        if (!mScroller.isFinished()) {
            // While the return animation runs, every touch is consumed here and reaches neither
            // this view's handlers nor the web view.
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownY = ev.getY();
                mDownX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                boolean isVerticalDown = dy > Math.abs(dx);
                boolean beyondSlop = dy > mTouchSlop;
                boolean webAtTop = mWebView.getView().getScrollY() == 0;
                boolean containerPulled = (mContainer.getScrollY() < 0);
                // Intercept starts when the drag is more down than sideways, longer than
                // mTouchSlop, with the page at its top; an already pulled container turns it on
                // regardless of direction.
                if ((isVerticalDown && beyondSlop && webAtTop) || containerPulled) {
                    ifIntercept = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean onBack() {
        // Returns false when there is no history, leaving back handling to the caller.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else return false;
    }

    public void setEnableScroller(boolean mEnableScroller) {
        this.mEnableScroller = mEnableScroller;
    }

}
