/*
 * A decorative background that draws three stroked circles, each shaded by a vertical gradient
 * that fades only in opacity. Centers, radii, stroke widths, paint and shaders are built once, on
 * the first draw, from the view's size at that moment, and reused for every later draw.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.device.DeviceUtils;

public class AccountPlatformPageBackground extends View {
    /**
     * Both colors share the same RGB and differ only in alpha, so each circle fades from more
     * opaque at the top to fainter at the bottom.
     */
    private static final int COLOR_FROM = Color.argb(0xa3, 0xf0, 0xf0, 0xf0);
    private static final int COLOR_TO = Color.argb(0x1e, 0xf0, 0xf0, 0xf0);

    private Paint paint;

    private float[] circleRadius;
    private float[] strokeWidths;
    private PointF[] circleCenterPoints;
    private LinearGradient[] gradients;

    public AccountPlatformPageBackground(Context context) {
        super(context);
    }

    public AccountPlatformPageBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountPlatformPageBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null paint marks the geometry as not yet built; a size change after the first draw
        // does not rebuild it.
        if (paint == null) {
            initPaint();
        }
        // The count of 3 matches the arrays that initPaint allocates.
        for (int i = 0; i < 3; ++i) {
            paint.setShader(gradients[i]);
            paint.setStrokeWidth(strokeWidths[i]);
            canvas.drawCircle(circleCenterPoints[i].x, circleCenterPoints[i].y, circleRadius[i], paint);
        }
    }

    private void initPaint() {
        circleCenterPoints = new PointF[3];
        circleRadius = new float[3];
        strokeWidths = new float[3];

        strokeWidths[0] = DeviceUtils.dip2px(52);
        // A stroke is centered on its radius, so half the stroke is subtracted to keep the outer
        // diameter at 147dp: 73.5dp minus 26dp gives a radius of 47.5dp.
        circleRadius[0] = DeviceUtils.dip2px(147) / 2f - strokeWidths[0] / 2;
        // Centered on the right edge, so half of this ring lies outside the view.
        circleCenterPoints[0] = new PointF(getWidth(), DeviceUtils.dip2px(74) + circleRadius[0]);

        strokeWidths[1] = DeviceUtils.dip2px(13);
        circleRadius[1] = DeviceUtils.dip2px(41) / 2f - strokeWidths[1] / 2;
        // With a 41dp outer size and a 13dp stroke, the radius is 14dp, giving a center 84dp left
        // of the right edge and 180dp down.
        circleCenterPoints[1] = new PointF(getWidth() - DeviceUtils.dip2px(70) - circleRadius[1], DeviceUtils.dip2px(166) + circleRadius[1]);

        strokeWidths[2] = DeviceUtils.dip2px(53);
        circleRadius[2] = DeviceUtils.dip2px(185) / 2f - strokeWidths[2] / 2;
        // Centered on the left edge; with a radius of 92.5 minus 26.5, or 66dp, the center sits
        // 185dp above the bottom.
        circleCenterPoints[2] = new PointF(0, getHeight() - DeviceUtils.dip2px(119) - circleRadius[2]);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        gradients = new LinearGradient[3];
        for (int i = 0; i < 3; ++i) {
            // The gradient spans only the diameter of the stroke's centerline; CLAMP paints the
            // parts of the stroke beyond it with the end colors.
            gradients[i] = new LinearGradient(
                    circleCenterPoints[i].x,
                    circleCenterPoints[i].y - circleRadius[i],
                    circleCenterPoints[i].x,
                    circleCenterPoints[i].y + circleRadius[i],
                    new int[]{COLOR_FROM, COLOR_TO},
                    null,
                    Shader.TileMode.CLAMP);
        }
    }
}
