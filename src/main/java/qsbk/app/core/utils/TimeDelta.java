/*
 * Measures the time elapsed since construction or the last renew, using SystemClock.uptimeMillis,
 * which does not advance during deep sleep.
 */
package qsbk.app.core.utils;

import android.os.SystemClock;

public class TimeDelta {
    public long start;

    public TimeDelta() {
        start = getCurrentTime();
    }

    public long getDelta() {
        long now = getCurrentTime();
        return now - start;
    }

    public float getDeltaSecond() {
        long now = getCurrentTime();
        // For example, 1500 ms gives 1.5f.
        return (now - start) * 1.0f / 1000;
    }

	public void renew() {
		start = getCurrentTime();
	}

    private long getCurrentTime() {
        return SystemClock.uptimeMillis();
    }
}
