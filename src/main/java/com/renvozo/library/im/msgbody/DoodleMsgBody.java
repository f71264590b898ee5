/*
 * Message body holding a doodle as a list of curves, each a colour and a list of x/y points, plus
 * a free ext string. Setters return the object so calls can be chained. The lists are stored as
 * given, not copied.
 */
package com.renvozo.library.im.msgbody;

import java.util.List;

/**
 * Doodle message: curves of points, each curve with its own colour, plus an optional ext field.
 */
public class DoodleMsgBody extends MsgBody {
    private List<Curve> curves;
    private String ext;

    @Override
    public String toString() {
        // Prints only the number of curves, 0 when the list is null, and not the points, so the
        // output stays short.
        return "DoodleMsgBody{" +
                "curves=" + (curves == null ? 0 : curves.size()) +
                ", ext='" + ext + '\'' +
                '}';
    }

    public List<Curve> getCurves() {
        return curves;
    }

    public DoodleMsgBody setCurves(List<Curve> curves) {
        this.curves = curves;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public DoodleMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public static class Curve {
        private int color;
        private List<Point> points;

        public int getColor() {
            return color;
        }

        public Curve setColor(int color) {
            this.color = color;
            return this;
        }

        public List<Point> getPoints() {
            return points;
        }

        public Curve setPoints(List<Point> points) {
            this.points = points;
            return this;
        }
    }

    public static class Point {
        /**
         * Coordinates are plain floats; no unit or range is checked here.
         */
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public Point setX(float x) {
            this.x = x;
            return this;
        }

        public float getY() {
            return y;
        }

        public Point setY(float y) {
            this.y = y;
            return this;
        }
    }
}
