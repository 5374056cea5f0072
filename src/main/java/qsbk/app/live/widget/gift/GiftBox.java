package qsbk.app.live.widget.gift;

import java.util.List;

public class GiftBox {
    public int giftSendBtn;
    public boolean showing;
    public boolean usingDiamond;
    public long,long balanceView;
    public GiftDoodleDrawView giftBoxListener;
    public int giftType;
    public List<GiftData> specialGift;

    public boolean clearGiftCheck() {
        return false;
    }

    // TODO clearGiftCheck(GiftData)

    public int getGiftSendBtn() {
        return giftSendBtn;
    }

    // TODO getLocationOnScreen(int[])

    public boolean hide() {
        return false;
    }

    public boolean hideFirstCharge() {
        return false;
    }

    public boolean initGiftView() {
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isUsingDiamond() {
        return usingDiamond;
    }

    // TODO notifyDataSetChanged(boolean)

    // TODO postDelayed(()->{ View[...]w); },int)

    public boolean releaseResource() {
        return false;
    }

    public void setBalanceView(long,long value) {
        this.balanceView = value;
    }

    public void setGiftBoxListener(GiftDoodleDrawView value) {
        this.giftBoxListener = value;
    }

    public void setGiftBoxListener(GiftSendPresenter value) {
        this.giftBoxListener = value;
    }

    public void setGiftBoxListener(OvoBaseActivity value) {
        this.giftBoxListener = value;
    }

    public void setGiftType(int value) {
        this.giftType = value;
    }

    public void setSpecialGift(List<GiftData> value) {
        this.specialGift = value;
    }

    public boolean show() {
        return false;
    }

    // TODO switchBgCorner(boolean)
}
