package qsbk.app.model.qarticle;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.model.me.BaseUserInfo;

/**
 * A comment on an article; a reply holds the comment it answers. JSON keys: id, content, user,
 * created_at, like_count, liked, deleted, image, reply (a comment), sub_comments.
 */
public class Comment implements Serializable {

    public String id;
    public String articleId;
    public String content;
    public BaseUserInfo user;
    public long createAt;
    public int likeCount;
    public boolean liked;
    public boolean isDeleted;
    public CommentQiushiImage image;
    public Comment reply;
    public List<Comment> subComments = new ArrayList<>();
    /** The users the comment mentions, as the input gave them. */
    public ArrayList<Object> atInfoTexts = new ArrayList<>();
    /** Set on a comment from the download list, so that it is not downloaded again. */
    public boolean downloaded;
    /** How the article shows this comment as its hot comment (1: the comment is marked hot). */
    public int hotCommentType;

    public Comment() {
    }

    public static Comment newInstance(JSONObject json, String articleId) {
        if (json == null) {
            return null;
        }
        Comment comment = new Comment();
        comment.articleId = articleId;
        comment.id = json.optString("id");
        comment.content = json.optString("content");
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            comment.user = new BaseUserInfo();
            comment.user.parseJson(userJson);
        }
        comment.createAt = json.optLong("created_at");
        comment.likeCount = json.optInt("like_count");
        comment.liked = json.optBoolean("liked");
        comment.isDeleted = json.optBoolean("deleted");
        comment.hotCommentType = json.optInt("hot_comment_type");
        comment.image = CommentQiushiImage.fromJson(json.optJSONObject("image"));
        comment.reply = newInstance(json.optJSONObject("reply"), articleId);
        JSONArray subs = json.optJSONArray("sub_comments");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                Comment sub = newInstance(subs.optJSONObject(i), articleId);
                if (sub != null) {
                    comment.subComments.add(sub);
                }
            }
        }
        return comment;
    }

    public boolean hasImage() {
        return image != null && !TextUtils.isEmpty(image.imageUrl);
    }

    public boolean isGif() {
        return hasImage() && image.isGif;
    }

    /** Takes the download state of the same comment loaded before. */
    public void copyDownloadInfo(Comment other) {
        if (other != null) {
            downloaded = other.downloaded;
        }
    }

    /** The text of the comment as a list shows it. */
    public CharSequence createCompatContent(Context context) {
        return content == null ? "" : content;
    }

    /** The text, with "[图片]" after it when the comment has a picture. */
    public CharSequence createContentWithImageSuffix(Context context) {
        String text = content == null ? "" : content;
        return hasImage() ? text + "[图片]" : text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Comment && id != null && id.equals(((Comment) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
