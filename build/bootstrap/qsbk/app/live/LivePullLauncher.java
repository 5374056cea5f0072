package qsbk.app.live;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that ads builds first. prepare.py takes it only while no source of the class is built. */
public class LivePullLauncher {
    public static LivePullLauncher from(android.content.Context context) {
        return new LivePullLauncher();
    }

    public LivePullLauncher with(String id) {
        return this;
    }

    public LivePullLauncher with(String id, boolean flag) {
        return this;
    }

    public void launch(int requestCode) {
    }
}
