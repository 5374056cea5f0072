/*
 * Activity content adding a web URL and a showTime to the common content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveActivityMessageContent extends LiveCommonMessageContent implements Serializable {
    public long showTime;
    public String webUrl;
}
