package qsbk.app.live.ui;

public class LivePullActivity {
}
