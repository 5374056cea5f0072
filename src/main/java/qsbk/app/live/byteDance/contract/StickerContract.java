package qsbk.app.live.byteDance.contract;

public class StickerContract {
}
