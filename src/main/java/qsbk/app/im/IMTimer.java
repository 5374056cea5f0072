/*
 * Process-wide singleton clock. It estimates server time as the last server timestamp plus the
 * monotonic time elapsed since then, and falls back to the device clock until corrected.
 */
package qsbk.app.im;

import android.os.SystemClock;

/**
 * Description:IM
 */
public class IMTimer {
  private static IMTimer INSTANCE;

  public static IMTimer getInstance() {
    synchronized (IMTimer.class) {
      if (INSTANCE == null) {
        INSTANCE = new IMTimer();
      }
      return INSTANCE;
    }
  }

  private static byte[] LOCK = new byte[0];

  private IMTimer() {
    mCPUTimeWhenCorrectTime = -1;
    mServerTime = -1;
  }

  private long mCPUTimeWhenCorrectTime;
  private long mServerTime;

  public void correctTime(long serverTime) {
    synchronized (LOCK) {
      mServerTime = serverTime;
      mCPUTimeWhenCorrectTime = SystemClock.elapsedRealtime();
    }
  }

  public long getCorrectTime() {
    synchronized (LOCK) {
      if (mServerTime == -1) {
        return System.currentTimeMillis();
      }
      // Example: correctTime(1000000) at elapsedRealtime 5000, then a read at 8000, returns
      // 1003000.
      return mServerTime + (SystemClock.elapsedRealtime() - mCPUTimeWhenCorrectTime);
    }
  }
}
