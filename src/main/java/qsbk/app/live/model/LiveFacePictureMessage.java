/*
 * Describes a downloadable face-sticker bundle pushed to a live room. Each getter reads the
 * payload and returns a fixed default when it is absent. The bundle type marks PK punishment
 * pictures.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class LiveFacePictureMessage extends LiveMessage implements Serializable {
    public static final int TYPE_PK_PUNISH = 2; //PK惩罚指令

    @JsonProperty("m")
    @SerializedName("m")
    public LiveFacePictureMessageContent content;

    @Override
    public final LiveFacePictureMessageContent getLiveMessageContent() {
        return content;
    }

    public final String getBundlePath() {
        if (content != null) return content.downloadUrl;
        return null;
    }

    public final String getResourceName() {
        String bundlePath = getBundlePath();
        // Takes the text between the last '/' and the last '.', so "a/b/face.zip" gives "face".
        // The path needs a '.' after its last '/'.
        return bundlePath != null ? bundlePath.substring(bundlePath.lastIndexOf("/") + 1, bundlePath.lastIndexOf(".")) : null;
    }

    public final int getBundleId() {
        if (content != null) return content.stickId;
        return 0;
    }

    public final String getBundleName() {
        if (content != null) return content.name;
        return null;
    }

    public final long getBundleTime() {
        if (content != null) return content.time;
        return 0;
    }

    /**
     * Returns an empty string, not null, when there is no payload.
     */
    public final String getBundleMd5() {
        if (content != null) return content.md5;
        return "";
    }

    /**
     * -1 means no payload, which keeps it apart from real types such as TYPE_PK_PUNISH.
     */
    public final int getBundleType() {
        if (content != null) return content.type;
        return -1;
    }

    public boolean isPkPunishPic() {
        return getBundleType() == TYPE_PK_PUNISH;
    }
}
