package qsbk.app.live.widget.gift;

public class GiftBox {
}
