package com.renvozo.library.account.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An ImageSpan for small icons (VIP badge, arrows) inside a text line: by default drawn centred
 * on the text; when not centred it sits on the baseline like a plain ImageSpan.
 */
public class AccountImageSpan extends ImageSpan {

    private final boolean centerVertical;

    public AccountImageSpan(@NonNull Drawable drawable) {
        this(drawable, true);
    }

    public AccountImageSpan(@NonNull Drawable drawable, boolean centerVertical) {
        super(drawable, ImageSpan.ALIGN_BASELINE);
        this.centerVertical = centerVertical;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        if (!centerVertical) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
