package qsbk.app.live.widget.live;

public class ProTopRankView {
}
