package qsbk.app.live.widget.vip;

public class VipHeadView {
}
