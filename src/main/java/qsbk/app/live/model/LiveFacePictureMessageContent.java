/*
 * Face picture content: name, download URL, md5, stick id, time and type.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveFacePictureMessageContent extends LiveCommonMessageContent implements Serializable {
    public String downloadUrl;
    public String md5;
    public String name;
    public int stickId;
    public long time;
    public int type;
}
