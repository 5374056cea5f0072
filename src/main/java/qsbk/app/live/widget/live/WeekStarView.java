package qsbk.app.live.widget.live;

public class WeekStarView {
}
