package qsbk.app.model.live;

import java.io.Serializable;

import qsbk.app.model.me.BaseUserInfo;

/** A live room recommended in the feeds: its anchor, viewers and preview stream. */
public class Live implements Serializable {
    public long liveId;
    public int liveNo;
    public String image;
    public String hdlUrl;
    public int gameId;
    public String location;
    public String updateAt;
    public ThumbnailInfo thumbnailInfo;
    public LiveUser author;

    /** The cell's title, set when the live is inserted into a feed. */
    public transient String recommendTitle;
    /** The anchor as the app's user, set when the live is inserted into a feed. */
    public transient BaseUserInfo localConvertUserInfo;

    public static class ThumbnailInfo implements Serializable {
        public String thumbnail_url;
        public int width;
        public int height;
    }
}
