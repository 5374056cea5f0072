/*
 * Standalone love payload with a colour index and a count, outside the common content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveLoveMsgContent implements Serializable {
    public int colorIndex;
    public long count;
}
