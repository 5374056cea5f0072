package qsbk.app.live.widget.barrage;


public class GlobalBarrageLayout {
    public LiveBaseActivity liveMessageListener;
    public int visibility;

    // TODO addBarrage(LiveMessage)

    public boolean releaseResource() {
        return false;
    }

    public void setLiveMessageListener(LiveBaseActivity value) {
        this.liveMessageListener = value;
    }

    public void setVisibility(int value) {
        this.visibility = value;
    }
}
