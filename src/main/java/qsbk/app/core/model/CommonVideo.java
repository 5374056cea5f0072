package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A live room or video as lists show it, with what is needed to share it. */
public class CommonVideo implements Serializable {
    public long id;
    public User author;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    public Share share;
}
