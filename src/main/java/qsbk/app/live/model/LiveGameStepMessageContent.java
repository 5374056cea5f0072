package qsbk.app.live.model;

import java.io.Serializable;

/** A game round's step; its game and round ids are what GamePresenter's game views read of it. */
public class LiveGameStepMessageContent extends LiveGameMessageContent implements Serializable {
    public long coupon;
    public int step;
}
