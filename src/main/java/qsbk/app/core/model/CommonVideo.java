package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.utils.AppUtils;

/** A live room or video as lists show it, with what is needed to share it. */
public class CommonVideo implements Serializable {
    public long id;
    public User author;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    public Share share;

    /** The room's title. */
    public String content;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("room_id")
    public long roomId;
    /** 1: an audio room. */
    @SerializedName("room_type")
    public long roomType;
    @SerializedName("stream_id")
    public String streamId;
    /** 0: ended; 1: live. */
    public int status;
    /** 1: broadcast from a PC (landscape). */
    @SerializedName("live_type")
    public int liveType;
    @SerializedName("pk_status")
    public int pkStatus;
    @SerializedName("game_id")
    public long gameId;
    @SerializedName("visitors_count")
    public long visitorsCount;
    @SerializedName("actual_visitors_count")
    public long actualVisitorsCount;
    @SerializedName("live_url")
    public String liveUrl;
    @SerializedName("rtmp_live_url")
    public String rtmpLiveUrl;
    @SerializedName("live_bg_url")
    public String liveBgUrl;
    public String location;
    public String state;
    @SerializedName("list_dec_url_arr")
    public String[] listDecUrlArr;

    /** A room with nothing but its id, to be filled in later (the app's own share). */
    public static CommonVideo generate(long id) {
        CommonVideo video = new CommonVideo();
        video.id = id;
        return video;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getContent() {
        return content;
    }

    public String getThumbUrl() {
        return thumbnailUrl;
    }

    /** Where the stream plays: the pull address, else the push one. */
    public String getLiveUrl() {
        return liveUrl != null ? liveUrl : rtmpLiveUrl;
    }

    public String getLiveBgUrl() {
        return liveBgUrl;
    }

    public boolean isValidLive() {
        return roomId > 0 && status != 0;
    }

    public boolean isLiveVideo() {
        return author != null && roomId > 0;
    }

    public boolean isAudioRoom() {
        return roomType == 1;
    }

    public boolean isPCLive() {
        return liveType == 1;
    }

    /** PK states 6 to 9 are a PK going on. */
    public boolean isInPk() {
        return pkStatus >= 6 && pkStatus < 10;
    }

    public long getAuthorId() {
        return author != null ? author.getOriginId() : 0;
    }

    public String getAuthorAvatar() {
        return author != null ? author.getAvatar() : null;
    }

    public String getAuthorName() {
        return author != null ? author.name : null;
    }

    public int getAuthorAnchorLevel() {
        return author != null ? author.levelAnchor : 0;
    }

    public long getActualVisitorsCount() {
        return actualVisitorsCount;
    }

    public int getVisitorsCountInt() {
        return (int) visitorsCount;
    }

    /** The number of viewers as lists show it (1.2万 past ten thousand). */
    public String getVisitorsCountStr() {
        return qsbk.app.core.utils.FormatUtils.formatNum(visitorsCount);
    }

    public String toJson() {
        return AppUtils.toJson(this);
    }
}
