/*
 * Big gift box content carrying the list of boxes.
 */
package qsbk.app.live.model;

import java.util.List;
import java.io.Serializable;

public class LiveBigGiftBoxMessageContent extends LiveCommonMessageContent implements Serializable {
    public List<LiveBigGiftBox> items;
}
