package qsbk.app.core.model;

import java.io.Serializable;

/**
 * A gift a user has received: which, and how many.
 */
public class UserGiftData implements Serializable {
    public String giftName;
    public String imageUrl;
    public long count;
}
