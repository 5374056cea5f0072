/*
 * Holds what completion handling needs from a finished download (id as text, expected md5, cache
 * key prefix, URL extension); toString joins them for logs.
 */
package qsbk.app.core.utils;

public class GiftResTag {
    public String giftId;
    public String md5;
    public String key;
    public String extension;

    public GiftResTag(Object id, String md5, String key, String extension) {
        this.giftId = String.valueOf(id);
        this.md5 = md5;
        this.key = key;
        this.extension = extension;
    }

    @Override
    public String toString() {
        return this.key + giftId + "#" + md5 + "#" + extension;
    }
}
