package qsbk.app.live.byteDance.model;

import qsbk.app.core.utils.CachePath;

/**
 * A sticker of the panel: its title and icon, and the zip (resource) it is downloaded from,
 * unpacked under the beauty bundle folder by its id. Without a resource it is the "none" entry.
 */
public class StickerItem {
    private final String title;
    private final String icon;
    private final String resource;
    public String md5;
    private String id;

    public StickerItem(String title, String icon, String resource) {
        this.title = title;
        this.icon = icon;
        this.resource = resource;
    }

    public StickerItem(String title, String icon, String resource, String md5, String id) {
        this(title, icon, resource);
        this.md5 = md5;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Where the sticker is unpacked; null for the "none" entry.
     */
    public String getDownloadPath() {
        return id == null ? null : CachePath.getBeautyBundlePath() + id + "/";
    }

    public String getPath() {
        return getDownloadPath();
    }
}
