package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A frame animation resource: the zip of its frames and that zip's MD5. */
public class FrameAnimationData implements Serializable {
    @SerializedName("zip_url")
    public String zipUrl;
    @SerializedName("zip_md5")
    public String zipMd5;
}
