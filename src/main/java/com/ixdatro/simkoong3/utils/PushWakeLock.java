/*
 * Holds at most one app-wide partial wake lock, from acquireCpuWakeLock until releaseCpuLock; both
 * are synchronized on the class.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a push message is turned into a notification.
 */
public class PushWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock = null;

	public static synchronized void acquireCpuWakeLock(Context context) {
		// A second acquire while one is held does nothing, so a single release always ends it.
		if (sCpuWakeLock != null)
			return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:wakelock");
		sCpuWakeLock.acquire();
	}

	public static synchronized void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
