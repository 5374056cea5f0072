/*
 * Anchor select content carrying only a position.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameAnchorSelectMessageContent extends LiveCommonMessageContent implements Serializable {
    public int position;
}
