/*
 * Content for a big gift box that was got: its name, description and image.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveBigGiftBoxGotMessageContent extends LiveCommonMessageContent implements Serializable {
    public String desc;
    public String image;
    public String name;
}
