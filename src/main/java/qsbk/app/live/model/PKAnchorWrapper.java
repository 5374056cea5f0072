/*
 * Wraps a PK anchor with a cooldown countdown that publishes the remaining seconds through
 * LiveData. The countdown state goes from INIT to COUNT_DOWN to FINISH.
 */
package qsbk.app.live.model;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

public class PKAnchorWrapper extends PkAnchor {
    public static final int INIT = -1;
    public static final int COUNT_DOWN = 0;
    public static final int FINISH = 1;

    /**
     * Starts with the coolDown value the superclass holds at construction, since superclass fields
     * are set before this initializer runs.
     */
    public MutableLiveData<Integer> countDownData = new MutableLiveData<>(coolDown);
    public int countDownState = INIT;

    /**
     * Each call posts 0, but only the first call from INIT starts a timer. Ticks every 500 ms post
     * whole seconds left: a coolDown of 10 gives 10000 ms, and a tick at 9500 ms posts 9.
     */
    public void countDown() {
        countDownData.postValue(0);
        if (countDownState == INIT) {
            countDownState = COUNT_DOWN;
            new CountDownTimer(coolDown * 1000L, 500) {
                @Override
                public void onTick(long l) {
                    countDownData.postValue((int) (l / 1000));
                }

                @Override
                public void onFinish() {
                    countDownState = FINISH;
                    coolDown = 0;
                    countDownData.postValue(0);
                }
            }.start();
        }
    }
}
