package qsbk.app.live.byteDance.model;

public class StickerItem {
}
