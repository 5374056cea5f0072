package qsbk.app.core.model;

import java.io.Serializable;

/** What is shared: a caption, the text for Weibo, an image and the link. */
public class Share implements Serializable {
    public String caption;
    public String wbInfo;
    public String imageUrl;
    public String url;
    public String title;
}
