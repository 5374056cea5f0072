package qsbk.app.live.widget.gift;

public class FavorLayout {
}
