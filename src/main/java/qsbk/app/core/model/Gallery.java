package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One picture of a user's album; viewed is set once it has been shown. */
public class Gallery implements Serializable {
    @SerializedName("url")
    public String galleryUrl;
    public transient boolean viewed;

    public Gallery() {
    }

    public Gallery(String url) {
        this.galleryUrl = url;
    }
    /** 0: shown; 1: being reviewed; 2: none. */
    public int status;
}
