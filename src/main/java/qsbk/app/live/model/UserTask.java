package qsbk.app.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;

/**
 * Describes a user task as parsed by Gson: its type, status, progress toward a needed count,
 * rewards, picture, period and an optional jump target. Status.convert turns a status code into
 * display text.
 */
public class UserTask implements Serializable {
    /**
     * Each field is read from its full name or from a short alternate key, so both payload forms
     * parse.
     */
    @SerializedName(value = "type", alternate = "t")
    public int type;
    @SerializedName(value = "status", alternate = "s")
    public int status;
    @SerializedName(value = "desc", alternate = "de")
    public String desc;
    /**
     * Progress so far, compared with needCount, the amount the task needs.
     */
    @SerializedName(value = "count", alternate = "c")
    public long count;
    @SerializedName(value = "needCount", alternate = "nc")
    public long needCount;

    @SerializedName(value = "rewardSilverBox", alternate = "rs")
    public long rewardSilverBox; // 奖励的银盒子数目
    @SerializedName(value = "rewardPiece", alternate = "rp")
    public long rewardPiece; // 奖励的碎片

    /**
     * This field has no annotation, so Gson reads it only from the key "title".
     */
    public String title;
    @SerializedName(value = "pic", alternate = "p")
    public String pic; // 任务图片
    @SerializedName(value = "duration", alternate = "d")
    public long duration;

    @SerializedName(value = "cycleType", alternate = "ct")
    public int cycleType; // 任务生命周期
    @SerializedName(value = "issueNo", alternate = "no")
    public String issueNo; // 期号

    @SerializedName(value = "jump", alternate = "j")
    public Redirect jump;

    /**
     * Jump target for the task, read from "type" or "rt" and from "url" or "ru".
     */
    public static class Redirect {
        @SerializedName(value = "type", alternate = "rt")
        public String type;
        @SerializedName(value = "url", alternate = "ru")
        public String url;
    }

    /**
     * Task type codes compared against the type field.
     */
    public interface Type {
        int WATCH_LIVE = 1;
        int ENTER_MOVIE = 2;
        int WATCH_VIDEO = 3;
        int ENTER_AUDIO_ROOM = 4;
        int FOLLOW_ANCHOR_THREE = 5;
        int LIVE_ROOM_SEND_GIFT_FIRST = 6;
        int LIVE_ROOM_CHAT_FIRST = 7;
        int LIVE_ROOM_DRAWBOX = 8;
        int BIND_PHONE = 9;
        int LIVE_ROOM_SEND_GIFT_ANY = 10;
        int WATCH_LIVE_TWICE = 11;
        int LIVE_ROOM_CHAT = 12;
        int CHARGE_DIAMOND = 13; // 充值钻石
        int WX_SHARE_OUT_CLICK = 14;
    }

    /**
     * Status codes for a task. FINISH is -1, so it sorts below the others.
     */
    public static class Status {
        public static final int FINISH = -1;
        public static final int UNDONE = 0;
        public static final int TODO = 1;
        public static final int DONE = 2;

        /**
         * Returns the localized label for a known status code and an empty string for any other
         * code, for example 3.
         */
        public static String convert(int status) {
            String msg = "";
            switch (status) {
                case Status.DONE:
                    msg = AppUtils.getString(R.string.user_task_done);
                    break;
                case Status.TODO:
                    msg = AppUtils.getString(R.string.user_task_todo);
                    break;
                case Status.UNDONE:
                    msg = AppUtils.getString(R.string.user_task_undone);
                    break;
                case Status.FINISH:
                    msg = AppUtils.getString(R.string.user_task_finish);
                    break;
            }
            return msg;
        }
    }
}
