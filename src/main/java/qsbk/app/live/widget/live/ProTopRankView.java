package qsbk.app.live.widget.live;


public class ProTopRankView {
    public int layoutParams;
    public LiveBaseActivity liveMessageListener;

    // TODO addProMessage(LiveProTopMessage)

    public int getLayoutParams() {
        return layoutParams;
    }

    public boolean releaseResource() {
        return false;
    }

    public void setLayoutParams(LayoutParams value) {
        this.layoutParams = value;
    }

    public void setLiveMessageListener(LiveBaseActivity value) {
        this.liveMessageListener = value;
    }
}
