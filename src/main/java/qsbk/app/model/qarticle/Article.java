package qsbk.app.model.qarticle;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.common.exception.QiushibaikeException;

import java.io.Serializable;
import java.util.ArrayList;

import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.BaseUserInfo;

/**
 * An article of the feed: text, with a picture, several pictures, a GIF or a video. JSON keys:
 * id, content, format (word, image, multi, gif, video), user, image (the picture's name),
 * image_url, images (picture objects), video_url, video_aspect_ratio, video_duration (ms),
 * comments_count, created_at, anonymous, topic, src, audit_status, deleted.
 */
public class Article implements Serializable {

    public static final String FORMAT_WORD = "word";
    public static final String FORMAT_IMAGE = "image";
    public static final String FORMAT_MULTI = "multi";
    public static final String FORMAT_GIF = "gif";
    public static final String FORMAT_VIDEO = "video";

    public String id;
    public String content;
    public String format = FORMAT_WORD;
    public BaseUserInfo user;
    public String image;
    public String imageUrl;
    public String absPicPath;
    public ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    public String videoUrl;
    public float videoAspectratio = 1f;
    public long videoDurationMs;
    public int comment_count;
    /** The comment the article shows as its hot comment (JSON hot_comment). */
    public Comment hotComment;
    public long createAt;
    public boolean anonymous;
    public QiushiTopic qiushiTopic;
    public int src;
    public int auditStatus;
    public boolean isDelete;
    /** How many times the video was played through while shown. */
    public int loop;
    /** When the user read it, for the read history. */
    public long localReadTime;

    public Article() {
    }

    public Article(JSONObject json) {
        parse(json);
    }

    public static Article createArticle(JSONObject json) throws QiushibaikeException {
        return json == null ? null : new Article(json);
    }

    protected void parse(JSONObject json) {
        id = json.optString("id");
        content = json.optString("content");
        format = json.optString("format", FORMAT_WORD);
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            user = new BaseUserInfo();
            user.parseJson(userJson);
        }
        image = json.optString("image", null);
        imageUrl = json.optString("image_url", null);
        absPicPath = json.optString("pic_url", imageUrl);
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                ImageInfo info = ImageInfo.fromJson(images.optJSONObject(i));
                if (info != null) {
                    imageInfos.add(info);
                }
            }
        }
        videoUrl = json.optString("video_url", null);
        videoAspectratio = (float) json.optDouble("video_aspect_ratio", 1);
        videoDurationMs = json.optLong("video_duration");
        comment_count = json.optInt("comments_count");
        createAt = json.optLong("created_at");
        anonymous = json.optBoolean("anonymous");
        JSONObject topic = json.optJSONObject("topic");
        if (topic != null) {
            qiushiTopic = new QiushiTopic(topic);
        }
        src = json.optInt("src");
        auditStatus = json.optInt("audit_status", 1);
        isDelete = json.optBoolean("deleted");
        hotComment = Comment.newInstance(json.optJSONObject("hot_comment"), id);
    }

    /** Takes the state another copy of the same article was updated to. */
    public void updateWith(Article other) {
        if (other == null) {
            return;
        }
        content = other.content;
        user = other.user;
        anonymous = other.anonymous;
        comment_count = other.comment_count;
        isDelete = other.isDelete;
        auditStatus = other.auditStatus;
    }

    public boolean isMine(String userId) {
        return user != null && !TextUtils.isEmpty(userId) && userId.equals(user.userId);
    }

    public boolean isWordsOnly() {
        return FORMAT_WORD.equals(format);
    }

    public boolean isMulti() {
        return FORMAT_MULTI.equals(format);
    }

    public boolean isImageArticle() {
        return FORMAT_IMAGE.equals(format) || FORMAT_MULTI.equals(format);
    }

    public boolean isGIFArticle() {
        return FORMAT_GIF.equals(format);
    }

    public boolean isVideoArticle() {
        return FORMAT_VIDEO.equals(format);
    }

    public boolean hasGif() {
        return isGIFArticle();
    }

    public boolean hasQiushiTopic() {
        return qiushiTopic != null;
    }

    public String getContent() {
        return content;
    }

    /** The content without the "#topic#" label that may lead it. */
    public String getContentWithoutLabel() {
        if (content == null) {
            return "";
        }
        return content.replaceFirst("^#[^#]*#\\s*", "");
    }

    /** The text to show in place of the article, with a label for content that is not text. */
    public CharSequence createContent(Context context, TextView textView) {
        StringBuilder sb = new StringBuilder(getContentWithoutLabel());
        if (isImageArticle()) {
            sb.append("[图片]");
        } else if (isGIFArticle()) {
            sb.append("[动图]");
        } else if (isVideoArticle()) {
            sb.append("[视频]");
        }
        return sb;
    }

    public String getImageUrl() {
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return imageInfos.isEmpty() ? null : imageInfos.get(0).getImageUrl();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getVideoDurationMs() {
        return videoDurationMs;
    }

    public float getVideoAspectratio() {
        return videoAspectratio;
    }

    /** The number of plays to report: the loops, or one for a video played once. */
    public int generatePlayNumber() {
        return Math.max(loop, 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Article && id != null && id.equals(((Article) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
