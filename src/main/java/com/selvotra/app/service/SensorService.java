/*
 * Runs as a started, not bound, service that listens to the accelerometer and detects shakes.
 * onCreate publishes the instance in a static field and registers the listener, and onDestroy
 * unregisters it and clears that field. Readings are sampled at most every 50 ms. Each one is
 * compared with the previous sample, and a scaled change at or above the threshold broadcasts
 * SENSOR_RECEIVER with a "feedback" extra.
 */
package com.selvotra.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;

public class SensorService extends Service implements SensorEventListener {
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	private Sensor mSensor;
	private static final String TAG = SensorService.class.toString();
	/**
	 * The speed formula reduces to change magnitude times 200, so the threshold is crossed at a
	 * magnitude of 45.
	 */
	private static final int SPEED = 9000;
	/**
	 * Minimum gap in milliseconds between processed readings and also the fixed divisor in the
	 * speed formula; the real elapsed time is not used.
	 */
	private static final int INTERVAL = 50;
	public static final String SENSOR_RECEIVER = "com.selvotra.app.SENSOR_RECEIVER";
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long nowTime = System.currentTimeMillis();

		// Readings inside the gap are dropped and lastTime stays unchanged, so the next reading is
		// compared against the last kept one.
		if (nowTime - lastTime < INTERVAL) {
			return;
		}
		lastTime = nowTime;
		// Index 0, 1 and 2 hold acceleration along x, y and z.
		float nowX = event.values[0];
		float nowY = event.values[1];
		float nowZ = event.values[2];

		// The last values start at zero, so the first kept reading compares against zero; gravity
		// alone, about 9.8, gives a speed near 1960, below the threshold.
		float deltaX = nowX - lastX;
		float deltaY = nowY - lastY;
		float deltaZ = nowZ - lastZ;

		lastX = nowX;
		lastY = nowY;
		lastZ = nowZ;
		// Worked example: deltas of 30, 30 and 15 give sqrt(2025) = 45, and 45 / 50 * 10000 =
		// 9000, which triggers.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / INTERVAL * 10000;

		if (speed >= SPEED) {
			Log.d(TAG, "speed=" + speed);
			// Receivers read the "feedback" key; its value is always an empty string.
			sendReceiver("feedback", "");
			Log.d(TAG, "你摇晃了手机");
			try {
				Vibrator vibrator = this.vibrator;
			} catch (Exception e) {
			}

		}

	}

	private void sendReceiver(String key, String value) {
		Intent intent = new Intent();
		intent.setAction(SENSOR_RECEIVER);
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Volatile so other threads see the current instance, or null after destruction, without extra
	 * locking.
	 */
	public volatile static SensorService sensorService = null;

	@Override
	public void onCreate() {
		super.onCreate();
		sensorService = this;
		start();
	}

	private void start() {
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (mSensor != null) {
				// Registered only when an accelerometer exists; otherwise an error is logged and
				// no events ever arrive.
				mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
				Log.d(TAG, "加速度传感器监听已启动");
			} else {
				Log.e(TAG, "加速度传感器不可用");
			}
		} else {
			Log.e(TAG, "加速度传感器不可用");
		}
	}

	private void stop() {
		// Guards the case where start never obtained a sensor manager.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}

		Log.d(TAG, "加速度传感器监听已停止");
	}

	public static SensorService getSensorService() {
		return sensorService;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
		// Cleared after stopping so getSensorService returns null once the service is gone.
		sensorService = null;
	}
}
