/*
 * Payload with a background image, a noble level, and a redirect type and URL as strings.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LivePicDialogMessageContent extends LiveCommonMessageContent implements Serializable {
    public String backgroundImage;
    public int nobleLv;
    public String redirectType;
    public String redirectUrl;
}
