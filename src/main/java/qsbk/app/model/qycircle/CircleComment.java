/*
 * Builds a comment from JSON in newInstance, which returns null for a null object. It recurses for
 * the replied-to comment and for each entry of sub_comments, skipping entries that are not
 * objects. The picture goes through CommentQiushiImage.fromJson, and the two content methods give
 * the text with or without a picture label. Equality and hashing use the id alone.
 */
package qsbk.app.model.qycircle;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.qarticle.CommentQiushiImage;

/**
 * A comment on a circle article. JSON keys: id, content, user, created_at, like_count, liked,
 * deleted, image (the small picture), reply (a comment), sub_comments.
 */
public class CircleComment implements Serializable {

    public String id;
    public String content;
    public BaseUserInfo user;
    public long createAt;
    public int likeCount;
    public boolean liked;
    public boolean isDeleted;
    public CommentQiushiImage smallImage;
    public CircleComment reply;
    /** How the post shows this comment as its hot comment (1: the comment is marked hot). */
    public int hotCommentType;
    public List<CircleComment> subComments = new ArrayList<>();

    public CircleComment() {
    }

    public static CircleComment newInstance(JSONObject json) {
        if (json == null) {
            return null;
        }
        CircleComment comment = new CircleComment();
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
        comment.smallImage = CommentQiushiImage.fromJson(json.optJSONObject("image"));
        // The reply is parsed by the same method, so a reply that itself carries a reply is read
        // to whatever depth the JSON nests.
        comment.reply = newInstance(json.optJSONObject("reply"));
        JSONArray subs = json.optJSONArray("sub_comments");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                // optJSONObject gives null for a non-object entry, newInstance then returns null,
                // and the entry is dropped.
                CircleComment sub = newInstance(subs.optJSONObject(i));
                if (sub != null) {
                    comment.subComments.add(sub);
                }
            }
        }
        return comment;
    }

    public boolean hasImage() {
        // A picture object with an empty url does not count, so the suffix below is not added for
        // it.
        return smallImage != null && !TextUtils.isEmpty(smallImage.imageUrl);
    }

    public CharSequence createCompatContent(Context context) {
        return content == null ? "" : content;
    }

    public CharSequence createContentWithImageSuffix(Context context) {
        String text = content == null ? "" : content;
        // For content hi with a picture this returns hi[图片]; a null content gives just [图片].
        return hasImage() ? text + "[图片]" : text;
    }

    @Override
    public boolean equals(Object o) {
        // A comment with a null id equals no comment.
        return o instanceof CircleComment && id != null && id.equals(((CircleComment) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
