package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One video of a feed item: its cover and its address. */
public class FeedItemVideo implements Serializable {
    public String thumbnail;
    /** The address of the video. */
    public String source;
}
