package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameStepMessageContent extends LiveCommonMessageContent implements Serializable {
    public long coupon;
    public int step;
}
