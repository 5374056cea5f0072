package qsbk.app.live.share;

public class LiveShareActivity {
}
