package qsbk.app.core.utils;

/** A file to fetch with DownloadHelper: from url into path; tag comes back in every callback. */
public class DownloadTask {
    public final String url;
    public final String path;
    public final Object tag;

    public DownloadTask(String url, Object tag, String path) {
        this.url = url;
        this.tag = tag;
        this.path = path;
    }
}
