package qsbk.app.live.widget.barrage;

public class GlobalGiftView {
}
