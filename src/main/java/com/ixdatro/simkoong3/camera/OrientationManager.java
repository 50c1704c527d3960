/*
 * Turns readings from the Android orientation sensor into one of four device sides facing up and
 * tells an OrientationListener when that side changes. isSupported lazily checks and caches
 * whether such a sensor exists; startListening registers the internal sensor listener with the
 * first one found and stores the callback target, and stopListening unregisters it. Every event
 * also passes the raw azimuth, pitch and roll on, and getCurrentSide returns the latest side as a
 * string that stays empty until a reading falls into a side's range.
 */
package com.ixdatro.simkoong3.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class OrientationManager {
	
	private SensorManager sensorManager;
	private boolean running = false;
	/**
	 * Null until isSupported first runs, then holds the cached answer.
	 */
	private Boolean supported;
	private Sensor sensor;
	private OrientationListener listener;
	private String mSide = "";
	private Context mContext = null;
	
	enum Side 
	{
		 TOP, BOTTOM, LEFT, RIGHT;
	}
	public OrientationManager(Context context){
		mContext = context;
	}

	public boolean isListening() {
		return running;
	}
	
	public void stopListening() {
		running = false;
		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {}
	}
	
	public boolean isSupported() { 
		if (supported == null) {
			if (mContext != null)
			{
				sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
				
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				supported = new Boolean(sensors.size() > 0);
			} else {
				supported = Boolean.FALSE;
			}
		}
		return supported;
	}

	public void startListening(final OrientationListener orientationListener) {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			sensor = sensors.get(0);	
			// running reflects whether registration succeeded, so isListening stays false when no
			// sensor was found.
			running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			listener = orientationListener;
		}
	}
	
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		private float azimuth;
		private float pitch;
		private float roll;
		private Side currentSide = null;
		private Side oldSide = null;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) {
			azimuth	= event.values[0];
			pitch	= event.values[1];
			roll	= event.values[2];
			
			// Pitch is tested before roll, so pitch -90 gives TOP whatever the roll; pitch 10 with
			// roll 60 gives RIGHT; pitch 10 with roll 20 matches nothing and keeps the previous
			// side.
			if (pitch < -45 && pitch > -135) {
				currentSide = Side.TOP;
				mSide = "TOP";
			} else if (pitch > 45 && pitch < 135) {
				currentSide = Side.BOTTOM;
				mSide = "BOTTOM";
			} else if (roll > 45) {
				currentSide = Side.RIGHT;
				mSide = "RIGHT";
			} else if (roll < -45) {
				currentSide = Side.LEFT;
				mSide = "LEFT";
			}
		
			// Side callbacks fire only when the side differs from the last one reported, and not
			// at all before the first matching reading, while onOrientationChanged below runs for
			// every event.
			if (currentSide != null && !currentSide.equals(oldSide))
			{
				switch (currentSide)
				{
					case TOP:		listener.onTopUp(); break;
					case BOTTOM: 	listener.onBottomUp(); break;
					case LEFT:		listener.onLeftUp(); break;
					case RIGHT: 	listener.onRightUp(); break;
				}
				oldSide = currentSide;
			}
			
			listener.onOrientationChanged(azimuth, pitch, roll);
		}
	};
	
	public String getCurrentSide(){
		return mSide;
	}
}
