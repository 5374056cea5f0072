package qsbk.app.live.model;

import java.io.Serializable;

public class LiveNewerSpecialGiftMessageContent extends LiveCommonMessageContent implements Serializable {
    public String backgroundImage;
    public long giftId;
    public long imageResource;
    public long money;
}
