/*
 * Models one feed post parsed by Gson. Its accessors turn raw fields into display values: location
 * text, the video from the first videoUrls entry, a picture list capped at nine, a capped
 * view-count label, and author fields with defaults when author is null. Equality and hashing use
 * only id, so newInstance(id) equals any fully loaded item with that id.
 */
package qsbk.app.core.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.utils.ReviewUtils;

public class FeedItem implements Serializable {
    public static final String TYPE_COMM = "comm";
    public static final String TYPE_REMIX = "remix";

    @SerializedName("video_urls")
    public ArrayList<FeedItemVideo> videoUrls;

    public long id;
    public User author;
    public String content;

    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("views_count")
    public int viewsCount;
    @SerializedName("pic_urls")
    public ArrayList<String> picUrls;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("comment_count")
    public int commentCount;

    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("article_source")
    public int articleSource;
    @SerializedName("choiceness")
    public int choice;

    public int width;
    public int height;

    public String district;
    public String city;
    public int voted;

    public long position;

    @SerializedName("community_type")
    public String communityType;

    public Topic topic;

    public static FeedItem newInstance(long id) {
        FeedItem item = new FeedItem();
        item.id = id;
        return item;
    }

    public long getId() {
        return id;
    }

    public String getIdStr() {
        return String.valueOf(getId());
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        String location;
        // With an empty city and district "A" the result is " A", with a leading space. With both
        // empty it is "".
        location = TextUtils.isEmpty(city) ? "" : city;
        if (!TextUtils.isEmpty(district)) {
            location = location + " " + district;
        }
        return location;
    }

    /**
     * isVideo ensures videoUrls has at least one entry before get(0). Otherwise the single
     * thumbnailUrl field is used.
     */
    public String getVideoThumbnail() {
        if (isVideo()) {
            return videoUrls.get(0).thumbnail;
        } else {
            return thumbnailUrl;
        }
    }

    public String getVideoUrl() {
        if (isVideo()) {
            return videoUrls.get(0).source;
        } else {
            return videoUrl;
        }
    }

    /**
     * Trims the stored list itself, so the field stays at nine entries after the first call.
     * Returns null when picUrls is null.
     */
    public ArrayList<String> getPicUrls() {
        if (picUrls != null && picUrls.size() > 9) {
            // copy the first nine before clearing, a subList view would be invalidated by clear()
            List<String> subs = new ArrayList<>(picUrls.subList(0, 9));
            picUrls.clear();
            picUrls.addAll(subs);
        }
        return picUrls;
    }

    public boolean isVoted() {
        return voted == 1;
    }

    public void reverseVote() {
        // XOR with 1 flips 0 and 1. Other values change too, for example 2 becomes 3, which
        // isVoted still treats as not voted.
        voted = 1 ^ voted;
    }

    public String getLikeCount() {
        return Integer.toString(likeCount);
    }

    /**
     * Negative deltas are applied as given, with no floor at zero.
     */
    public void addLikeCount(int delta) {
        likeCount += delta;
    }

    public String getCommentCount() {
        return Integer.toString(commentCount);
    }

    public String getViewsCount() {
        // 100 or more shows "99+", while 99 shows "99".
        if (viewsCount > 99) {
            return "99+";
        } else {
            return Integer.toString(viewsCount);
        }
    }

    public long getAuthorOrigin() {
        // Falls back to 0 when there is no author, and getAuthorId does the same.
        return author != null ? author.getOrigin() : 0;
    }

    public String getAuthorOriginStr() {
        return String.valueOf(getAuthorOrigin());
    }

    public long getAuthorId() {
        return author != null ? author.getOriginId() : 0;
    }

    public String getAuthorIdStr() {
        return String.valueOf(getAuthorId());
    }

    public String getAuthorAvatar() {
        // Returns null when author is missing, while getAuthorName returns "" in the same case.
        return author != null ? author.headUrl : null;
    }

    public String getAuthorName() {
        return author != null ? author.name : "";
    }

    public boolean isVideo() {
        return videoUrls != null && !videoUrls.isEmpty();
    }

    public boolean hasTopic() {
        // Returns false while the static ReviewUtils.sInReview flag is set, or when the topic is
        // null or its id is not positive.
        return !ReviewUtils.sInReview && topic != null && topic.id > 0;
    }

    public boolean isChoice() {
        return choice == 1;
    }

    /**
     * createdAt must be a string of digits. Null gives 0, and text such as "abc" prints a stack
     * trace and gives 0.
     */
    public long getCreateAt() {
        if (createdAt == null) {
            return 0;
        }
        try {
            return Long.parseLong(createdAt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedItem feedItem = (FeedItem) o;

        return id == feedItem.id;

    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of id together, the same as Long.hashCode. This keeps the
        // hash consistent with equals, which compares only id.
        return (int) (id ^ (id >>> 32));
    }
}
