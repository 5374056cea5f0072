package qsbk.app.live.receiver;


public class PhoneStateReceiver {
    public boolean onDestroy() {
        return false;
    }
}
