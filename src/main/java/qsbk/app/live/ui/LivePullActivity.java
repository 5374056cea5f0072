package qsbk.app.live.ui;


public class LivePullActivity {
    public boolean pkStreamSize;
    public int mFrom;
    public Object mStatSource;
    public int mStateTapIndex;

    public boolean isPkStreamSize() {
        return pkStreamSize;
    }

    public boolean toCloseLive() {
        return false;
    }

    public boolean toStartLive() {
        return false;
    }
}
