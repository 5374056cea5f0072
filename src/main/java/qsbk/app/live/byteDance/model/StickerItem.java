package qsbk.app.live.byteDance.model;


public class StickerItem {
    public int downloadPath;
    public String icon;
    public int path;
    public long resource;
    public String title;
    public String md5;

    public int getDownloadPath() {
        return downloadPath;
    }

    public String getIcon() {
        return icon;
    }

    public int getPath() {
        return path;
    }

    public long getResource() {
        return resource;
    }

    public String getTitle() {
        return title;
    }
}
