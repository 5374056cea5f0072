/*
 * A downloadable bundle: name, image, download URL, its md5 and a stick id.
 */
package qsbk.app.live.model;


public class LiveBundleData {
    public String downloadUrl;
    public String img;
    public String md5;
    public String name;
    public int stickId;
}
