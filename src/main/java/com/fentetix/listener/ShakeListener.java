/*
 * Detects shakes from the accelerometer and calls an onShakeListener. Samples are processed at
 * most once per second. A sample counts as a shake when any axis reaches 12 or more in either
 * direction. registerSensor and unregisterSensor start and stop delivery, and setListener must be
 * called before a shake arrives.
 */
package com.fentetix.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

    private SensorManager manager;
    private Sensor sensor;
    private onShakeListener listener;
    private long intervalTime = 1000;
    private long time;
    /**
     * This threshold is above resting gravity of about 9.8, so a still device does not trigger.
     */
    private int tap = 12;

    public ShakeListener(Context context) {
        init(context);
    }

    private void init(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    public void registerSensor() {
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

    }

    public void unregisterSensor() {
        manager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setListener(onShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        long now = System.currentTimeMillis();

        // The throttle applies before the threshold test, so any processed sample, shake or not,
        // blocks the next second; for example, after one at 1000 ms, one at 1500 ms is dropped.
        if ((now - time) < intervalTime) {
            return;
        }
        time = now;
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // x，y，z三个坐标的范围为-9.8零几，12是个大约的估计值
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && (x >= tap || x <= -tap || y >= tap || y <= -tap || z >= tap || z <= -tap)) {
            listener.onShake();
        }
    }

    public interface onShakeListener {
        public void onShake();
    }
}
