package qsbk.app.live.widget.live;


public class LivePushEndDialog {
    public int window;
    public boolean showing;
    public long,long,long,long liveData;
    public <anonymous OnShowListener> onShowListener;

    public boolean dismiss() {
        return false;
    }

    public int getWindow() {
        return window;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setLiveData(long,long,long,long value) {
        this.liveData = value;
    }

    public void setOnShowListener(<anonymous OnShowListener> value) {
        this.onShowListener = value;
    }

    public boolean show() {
        return false;
    }
}
