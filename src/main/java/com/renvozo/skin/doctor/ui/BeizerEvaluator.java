/*
 * Interpolates a point along a cubic Bézier curve for a property animation, using the two control
 * points given at construction and the animator's start and end values.
 */
package com.renvozo.skin.doctor.ui;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线估值器
 */
public class BeizerEvaluator implements TypeEvaluator<PointF> {

    private PointF point1;

    private PointF point2;

    private PointF pointF;

    public BeizerEvaluator(PointF p1, PointF p2) {
        this.point1 = p1;
        this.point2 = p2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {

        // Each coordinate is (1-t)^3·start + 3(1-t)^2·t·p1 + 3(1-t)·t^2·p2 + t^3·end. At t = 0.5
        // the weights are 0.125, 0.375, 0.375 and 0.125, so start 0, both controls 100 and end 0
        // give 75.
        float oneMinusT = 1 - fraction;

        // A new PointF is made on each call, so later frames do not change values returned
        // earlier.
        pointF = new PointF();
        pointF.x =
                oneMinusT * oneMinusT * oneMinusT * (startValue.x) + 3 * oneMinusT * oneMinusT *
                        fraction * (point1.x) + 3 * oneMinusT * fraction * fraction * (point2.x) +
                        fraction * fraction * fraction * (endValue.x);
        pointF.y =
                oneMinusT * oneMinusT * oneMinusT * (startValue.y) + 3 * oneMinusT * oneMinusT *
                        fraction * (point1.y) + 3 * oneMinusT * fraction * fraction * (point2.y) +
                        fraction * fraction * fraction * (endValue.y);
        return pointF;
    }
}
