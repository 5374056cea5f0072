/*
 * Represents a system message made of text segments, each with its own color, under key "m", plus
 * an optional expiry. Texts and colors are pulled as two parallel lists from the same txt items,
 * so index i in one matches index i in the other. getColor falls back to white for any index the
 * list lacks. The inherited redirect type chooses the row background, and isValid and isExpire let
 * callers drop empty or stale messages.
 */
package qsbk.app.live.model;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.live.R;

/**
 * 直播间系统彩色消息，没有重新内容，要使用 content
 */
public class LiveSystemColorMessage extends LiveMessage implements ILiveMessageItemBackground, Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveSystemColorMessageContent content;

    @Override
    public int getContentBackgroundResource() {
        // Redirect type 19 selects bg_corner_12dp_80da0b70. Any other type, including a missing
        // redirect (read as 0), selects the black drawable.
        if (getRedirectType() == 19) {
            return R.drawable.bg_corner_12dp_80da0b70;
        } else {
            return R.drawable.bg_corner_12dp_black;
        }
    }

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    public boolean isValid() {
        List<String> texts = getTexts();
        // Valid only with at least one text segment. A segment whose text is null still counts
        // toward that.
        return texts != null && !texts.isEmpty();
    }

    private int getRedirectType() {
        if (redirect == null) {
            return 0;
        }
        return redirect.type;
    }

    public List<Integer> getColors() {
        if (content == null) {
            return null;
        }
        return content.getColors();
    }

    /**
     * A null or empty color list, or an index at or past the end, yields Color.WHITE. For example,
     * with two segments, index 2 gives white.
     */
    public int getColor(int index) {
        if (content == null) {
            return Color.WHITE;
        }
        // getColors builds a new list on every call, so calling getColor in a loop rebuilds the
        // whole list each time.
        List<Integer> colors = getColors();
        if (colors == null || colors.isEmpty() || index >= colors.size()) {
            return Color.WHITE;
        }
        return colors.get(index);
    }

    public List<String> getTexts() {
        if (content == null) {
            return null;
        }
        return content.getTexts();
    }

    public boolean isExpire() {
        if (content == null) {
            return false;
        }
        // An expire of 0 or less means the message never expires.
        if (content.expire <= 0) {
            return false;
        }
        // expire is stored in seconds and scaled to milliseconds before the current time is
        // compared. For example, expire 100 becomes 100000 ms, and any current time at or after
        // that returns true.
        return (System.currentTimeMillis() - content.expire * 1000) >= 0;
    }

    public static class LiveSystemColorMessageContent extends LiveCommonMessageContent {
        /**
         * Ordered text segments. A null or empty list makes getColors and getTexts return null and
         * getShowContent return "".
         */
        public List<LiveColorMessageContentItem> txt;
        @JsonProperty("ets")
        @SerializedName("ets")
        public long expire;

        public List<Integer> getColors() {
            if (txt != null && !txt.isEmpty()) {
                // A new list is built on each call, in the same order as txt.
                List<Integer> colors = new ArrayList<>();
                for (LiveColorMessageContentItem item : txt) {
                    colors.add(item.getColor());
                }
                return colors;
            }
            return null;
        }

        public List<String> getTexts() {
            if (txt != null && !txt.isEmpty()) {
                List<String> texts = new ArrayList<>();
                for (LiveColorMessageContentItem item : txt) {
                    texts.add(item.getText());
                }
                return texts;
            }
            return null;
        }

        public String getShowContent() {
            if (txt == null || txt.isEmpty()) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (LiveColorMessageContentItem contentItem : txt) {
                // Segments are joined with no separator. StringBuilder appends a null text as the
                // four characters "null".
                builder.append(contentItem.getText());
            }
            return builder.toString();
        }
    }

    public static class LiveColorMessageContentItem implements Serializable {
        /**
         * 颜色值
         */
        @JsonProperty("r")
        @SerializedName("r")
        public String color;
        /**
         * 内容值
         */
        @JsonProperty("c")
        @SerializedName("c")
        public String text;

        public String getText() {
            return text;
        }

        public int getColor() {
            // Parses the color string through CommonExt.toColorInt, passing Color.WHITE as the
            // fallback value.
            return CommonExt.toColorInt(color, Color.WHITE);
        }
    }
}
