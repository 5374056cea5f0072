/*
 * Parses a circle post from JSON into public fields. The shared original post is read through a
 * recursive parseAsCircleArticle call, its topic through CircleTopic.parse and its hot comment
 * through CircleComment.newInstance. The has and is methods decide a post's kind from whether
 * pictures, a video url or an audio url are present, and createContent turns that kind into a text
 * label. updateWith copies the counters and status of a newer copy. Equality and hashing rest on
 * the id alone, so two copies of the same post count as equal.
 */
package qsbk.app.model.qycircle;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.BaseUserInfo;

/**
 * A post of the circle: text with pictures, a video or a voice, possibly sharing another post.
 * JSON keys: id, content, user, created_at, pic_urls (picture objects), video {url, pic_url,
 * width, height, duration}, audio {url, duration}, topic, original (a post), share_content,
 * share_link, audit_status, deleted, comment_count, like_count.
 */
public class CircleArticle implements Serializable {

    /**
     * A post's video; duration is in seconds as the server gives it, and highUrl falls back to url
     * when the JSON has no high_url.
     */
    public static class Video implements Serializable {
        public String url;
        public String picUrl;
        public int width;
        public int height;
        public long duration;
        public String highUrl;

        /** The length in ms (the server gives whole seconds). */
        public long getDurationMS() {
            return duration * 1000;
        }

        /** Width over height; 0 while the size is unknown. */
        public float getAspectRatio() {
            // For 1280 by 720 this gives about 1.78; a zero or negative side returns 0 instead of
            // dividing by zero.
            return width > 0 && height > 0 ? (float) width / height : 0f;
        }
    }

    public static class Audio implements Serializable {
        public String url;
        public long duration;
    }

    public String id;
    public String content;
    public BaseUserInfo user;
    public long createAt;
    public ArrayList<ImageInfo> picUrls = new ArrayList<>();
    public Video video;
    public Audio audio;
    public CircleTopic topic;
    public CircleArticle originalCircleArticle;
    public String shareContent;
    public String shareLink;
    /**
     * Defaults to 1 both here and when parseJson finds no audit_status.
     */
    public int auditStatus = 1;
    public boolean isDelete;
    public int commentCount;
    /** The comment the post shows as its hot comment (JSON hot_comment). */
    public CircleComment hotComment;
    public int likeCount;

    public static CircleArticle parseAsCircleArticle(JSONObject json) {
        if (json == null) {
            return null;
        }
        CircleArticle article = new CircleArticle();
        article.parseJson(json);
        return article;
    }

    public void parseJson(JSONObject json) {
        id = json.optString("id");
        content = json.optString("content");
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            user = new BaseUserInfo();
            user.parseJson(userJson);
        }
        createAt = json.optLong("created_at");
        // Cleared first so that calling parseJson again on the same object replaces the picture
        // list rather than appending to it.
        picUrls.clear();
        JSONArray pics = json.optJSONArray("pic_urls");
        if (pics != null) {
            for (int i = 0; i < pics.length(); i++) {
                ImageInfo info = ImageInfo.fromJson(pics.optJSONObject(i));
                if (info != null) {
                    picUrls.add(info);
                }
            }
        }
        JSONObject v = json.optJSONObject("video");
        if (v != null) {
            video = new Video();
            video.url = v.optString("url");
            video.picUrl = v.optString("pic_url");
            video.width = v.optInt("width");
            video.height = v.optInt("height");
            video.duration = v.optLong("duration");
            video.highUrl = v.optString("high_url", video.url);
        }
        JSONObject a = json.optJSONObject("audio");
        if (a != null) {
            audio = new Audio();
            audio.url = a.optString("url");
            audio.duration = a.optLong("duration");
        }
        topic = CircleTopic.parse(json.optJSONObject("topic"));
        // Recurses into the shared post; a missing original gives null, since parseAsCircleArticle
        // returns null for a null object.
        originalCircleArticle = parseAsCircleArticle(json.optJSONObject("original"));
        // Passing null as the fallback keeps these null, not empty, when the keys are missing.
        shareContent = json.optString("share_content", null);
        shareLink = json.optString("share_link", null);
        auditStatus = json.optInt("audit_status", 1);
        isDelete = json.optBoolean("deleted");
        commentCount = json.optInt("comment_count");
        likeCount = json.optInt("like_count");
        hotComment = CircleComment.newInstance(json.optJSONObject("hot_comment"));
    }

    /** Takes the state another copy of the same post was updated to. */
    public void updateWith(CircleArticle other) {
        // Only content, author, deletion, audit status and counts are taken; id, media, topic and
        // the hot comment stay as they were.
        if (other == null) {
            return;
        }
        content = other.content;
        user = other.user;
        isDelete = other.isDelete;
        auditStatus = other.auditStatus;
        commentCount = other.commentCount;
        likeCount = other.likeCount;
    }

    public boolean hasImage() {
        return !picUrls.isEmpty();
    }

    public boolean hasVideo() {
        // A video object with an empty url does not count as a video.
        return video != null && !TextUtils.isEmpty(video.url);
    }

    public boolean hasAudio() {
        return audio != null && !TextUtils.isEmpty(audio.url);
    }

    public boolean isAudioType() {
        return hasAudio();
    }

    public boolean isVideoArticle() {
        return hasVideo();
    }

    /** Text alone: no pictures, video or voice. */
    public boolean isWordsOnly() {
        return !hasImage() && !hasVideo() && !hasAudio();
    }

    public boolean hasTopic() {
        return topic != null;
    }

    public String getVideoUrl() {
        return video == null ? null : video.url;
    }

    /** The text shown in place of the post, with a label for its pictures, video or voice. */
    public CharSequence createContent(Context context, boolean withLabel) {
        StringBuilder sb = new StringBuilder(content == null ? "" : content);
        // The label is added when withLabel is set or the text is empty, so a post of pictures
        // alone still shows [图片]. Pictures win over video, and video over voice, so at most one
        // label is appended.
        if (withLabel || sb.length() == 0) {
            if (hasImage()) {
                sb.append("[图片]");
            } else if (hasVideo()) {
                sb.append("[视频]");
            } else if (hasAudio()) {
                sb.append("[语音]");
            }
        }
        return sb;
    }

    @Override
    public boolean equals(Object o) {
        // A null id makes this false for any argument.
        return o instanceof CircleArticle && id != null && id.equals(((CircleArticle) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id alone; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
