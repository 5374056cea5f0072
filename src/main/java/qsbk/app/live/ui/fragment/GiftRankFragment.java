package qsbk.app.live.ui.fragment;

public class GiftRankFragment {
}
