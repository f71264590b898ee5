/*
 * A TextView that, while empty, draws a blinking cursor image centred in itself. The cursor
 * drawable is loaded once, tinted with the UI client's highlight colour if one is set, and painted
 * into a static bitmap that every instance draws. Blinking comes from two runnables that flip
 * mCursorVisible every 500 ms, each posting the other. The chain stops when
 * updateCursorVisible(false) removes both runnables, or when the context is not an Activity or is
 * finishing.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * 带光标的TextView
 */
public class CursorTextView extends TextView {

    /**
     * Half of one blink cycle in milliseconds: 500 shown, then 500 hidden.
     */
    private static final long CURSOR_REFRESH_TIME = 500;
    private static final String LOG_TAG = "CursorTextView";

    private static final Paint sPainter = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * These statics are shared by all instances, so the context and UI client seen by the first
     * instance decide the tint for every later one.
     */
    private static GradientDrawable sCursorBitmap;
    private static Bitmap sBitmap;
    private boolean mCursorVisible;
    /**
     * Created lazily on first draw per instance; creating it paints the shared drawable into the
     * shared bitmap again.
     */
    private Canvas mCanvas;

    public CursorTextView(Context context) {
        super(context);
        init(context);
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CursorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (sCursorBitmap == null) {
            final GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.accountsdk_cursor_drawable);

            GradientDrawable clone = drawable;
            // The mutated copy gets its own state, so setColor and setBounds do not alter the
            // drawable shared by other users of the resource; without constant state, the loaded
            // instance itself is used.
            if (clone.getConstantState() != null) {
                clone = (GradientDrawable) clone.getConstantState().newDrawable().mutate();
            }

            // The bitmap below is sized from these bounds, and createBitmap needs both dimensions
            // above zero.
            clone.setBounds(0, 0, clone.getIntrinsicWidth(), clone.getIntrinsicHeight());
            final AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
            // A colour id of zero means no override, so the drawable keeps its own colour.
            if (accountUIClient != null && accountUIClient.getAccountHighLightTextColor() != 0) {
                clone.setColor(context.getResources().getColor(accountUIClient.getAccountHighLightTextColor()));
            }
            sCursorBitmap = clone;
        }

        if (sBitmap == null) {
            sBitmap = Bitmap.createBitmap(sCursorBitmap.getBounds().width(), sCursorBitmap.getBounds().height(), Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Turning on shows the cursor now and schedules a hide after 500 ms, which in turn schedules a
     * show. Removing before posting keeps only one chain running, and turning off removes both
     * runnables so the blinking stops.
     */
    public void updateCursorVisible(boolean visible) {
        mCursorVisible = visible;
        if (!visible) {
            removeCallbacks(drawRunnable);
            removeCallbacks(hideRunnable);
            invalidate();
        } else {
            invalidate();
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, CURSOR_REFRESH_TIME);
        }
    }

    private Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            Context ctx = getContext();
            // In any context other than a live Activity this does nothing, so the chain ends and
            // the last cursor state stays.
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                mCursorVisible = true;
                invalidate();
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, CURSOR_REFRESH_TIME);
            }
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            Context ctx = getContext();
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                mCursorVisible = false;
                invalidate();
                removeCallbacks(drawRunnable);
                postDelayed(drawRunnable, CURSOR_REFRESH_TIME);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cursor is drawn only when the flag is set, the view has a width, and there is no
        // text.
        if (!mCursorVisible) {
            return;
        }

        if (getWidth() <= 0) {
            return;
        }

        if (sCursorBitmap != null && getText().length() == 0) {
            if (mCanvas == null) {
                mCanvas = new Canvas(sBitmap);
                sCursorBitmap.draw(mCanvas);
            }
            // The bitmap is centred: for a 100-wide view and a 4-wide bitmap, x = 50 - 2 = 48.
            canvas.drawBitmap(sBitmap, getWidth() / 2f - sBitmap.getWidth() / 2f, (getHeight() - sBitmap.getHeight()) / 2f, sPainter);
        }
    }
}
