package qsbk.app.live.byteDance.contract;

import java.util.List;

import qsbk.app.live.byteDance.model.StickerItem;

/**
 * The sticker panel's contract: its presenter hands out the stickers of a type.
 */
public class StickerContract {

    public abstract static class Presenter {
        /**
         * type: the category in the high bits (0x100 stickers), the list in the low ones.
         */
        public abstract List<StickerItem> getItems(int type);
    }
}
