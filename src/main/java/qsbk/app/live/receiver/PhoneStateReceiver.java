package qsbk.app.live.receiver;

public class PhoneStateReceiver {
}
