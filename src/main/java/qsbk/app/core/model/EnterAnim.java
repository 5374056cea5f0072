package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The animation played when a user enters a room: its video and the video's MD5. */
public class EnterAnim implements Serializable {
    @SerializedName("video_name")
    public String videoName;
    @SerializedName("video_md5")
    public String videoMd5;
    /** The line shown with the animation. */
    public String word;
}
