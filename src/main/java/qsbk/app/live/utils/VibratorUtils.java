package qsbk.app.live.utils;


public class VibratorUtils {
    public boolean cancel() {
        return false;
    }

    // TODO vibrator(int)

    // TODO vibrator(long[],int)
}
