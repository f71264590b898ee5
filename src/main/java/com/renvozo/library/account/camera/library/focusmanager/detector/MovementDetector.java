/*
 * Compares each accelerometer reading with the one before it and tells the listener only when the
 * state changes between moving and resting, starting out as resting.
 */
package com.renvozo.library.account.camera.library.focusmanager.detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Watches the accelerometer and tells whether the phone is moving or has come to rest, so the
 * focus manager can focus again once the user holds still.
 */
public class MovementDetector extends AbsSensorDetector {

    public interface MovementDetectorListener {
        void onPhoneMove();

        void onPhoneStationary();
    }

    /**
     * The largest summed per-axis change between two readings, in the accelerometer's units, that
     * still counts as resting.
     */
    private static final float MOVE_THRESHOLD = 1.5f;

    private final MovementDetectorListener mListener;
    private float[] mLast;
    private boolean mMoving;

    public MovementDetector(Context context, MovementDetectorListener listener) {
        super(context, Sensor.TYPE_ACCELEROMETER);
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // The first reading only sets the baseline. Example: last (0, 0, 9.8) and now (1, 0, 9.0)
        // give 1 + 0 + 0.8 = 1.8 > 1.5, so the phone is moving. Because mMoving starts false,
        // onPhoneStationary never fires before a first move.
        if (mLast != null) {
            float delta = Math.abs(v[0] - mLast[0]) + Math.abs(v[1] - mLast[1]) + Math.abs(v[2] - mLast[2]);
            boolean moving = delta > MOVE_THRESHOLD;
            if (moving != mMoving && mListener != null) {
                if (moving) {
                    mListener.onPhoneMove();
                } else {
                    mListener.onPhoneStationary();
                }
            }
            mMoving = moving;
        }
        // Stores a copy, so later events cannot change the stored baseline.
        mLast = v.clone();
    }
}
