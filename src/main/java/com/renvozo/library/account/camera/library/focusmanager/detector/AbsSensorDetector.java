/*
 * Wraps one default sensor of a given type so that subclasses only implement onSensorChanged:
 * start registers this object as its listener at the UI rate, and stop removes it again. A null
 * context, or a device without that sensor, turns start into a no-op.
 */
package com.renvozo.library.account.camera.library.focusmanager.detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A listener on one sensor that can be started and stopped.
 */
public abstract class AbsSensorDetector implements SensorEventListener {

    private final SensorManager mSensorManager;
    private final Sensor mSensor;

    protected AbsSensorDetector(Context context, int sensorType) {
        mSensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(sensorType);
    }

    public void start() {
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // This unregisters the listener from every sensor, so it is also harmless when start never
        // registered anything.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
