/*
 * Love payload with a colour, a count and a merge value.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveLoveMessageContent extends LiveCommonMessageContent implements Serializable {
    public int color;
    public long count;
    public int merge;
}
