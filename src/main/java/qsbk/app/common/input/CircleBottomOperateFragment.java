/*
 * Builds a circle comment from the bottom bar's state and keeps the bar in step with the request.
 * submitComment reads the text, the reply target, the main comment, the GIF and the voice from the
 * handle and the helper. It hands the listener a local placeholder comment, then posts the form
 * and disables send. Success clears the input and passes the response on, and failure toasts the
 * server's message. Both turn send back on.
 */
package qsbk.app.common.input;

import android.text.TextUtils;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.input.base.BaseBottomOperateFragment;
import qsbk.app.model.me.CommentUser;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.ToastUtil;

/**
 * The comment input of a circle post: it sends text, a GIF or a voice to
 * {@link Constants#CIRCLE_COMMENT_CREATE}, as a reply when a comment is answered.
 */
public class CircleBottomOperateFragment extends BaseBottomOperateFragment {

    /**
     * Written before the tips show, so a call without a context still counts as shown.
     */
    private static final String KEY_TIPS_SHOWN = "circle_comment_tips_shown";

    private CircleHandleComment handleComment;
    private OnCommentSubmitLitener<CircleComment> onCommentSubmitLitener;
    private CircleArticle currentArticle;

    public void setHandleComment(CircleHandleComment handleComment) {
        this.handleComment = handleComment;
    }

    public void setCurrentArticle(CircleArticle article) {
        currentArticle = article;
    }

    public void setOnCommentSubmitLitener(OnCommentSubmitLitener<CircleComment> listener) {
        onCommentSubmitLitener = listener;
    }

    /** Shows once ever what the input is for. */
    public void postShowTips() {
        if (SharePreferenceUtils.getSharePreferencesBoolValue(KEY_TIPS_SHOWN)) {
            return;
        }
        SharePreferenceUtils.setSharePreferencesValue(KEY_TIPS_SHOWN, true);
        if (getContext() != null) {
            ToastAndDialog.showTips(getContext(), getString(R.string.circle_comment_tips));
        }
    }

    public void showAudio(boolean showText) {
        if (bottomOperateHelper != null) {
            bottomOperateHelper.showOriginView();
            // The bar is shown first, since showAudio only switches panels within it.
            bottomOperateHelper.showAudio();
        }
    }

    public void clearInputContent() {
        // Also empties the mentions and the picked image that the base fragment keeps, then the
        // helper's text and recorded data.
        ats.clear();
        mCommentImageInfo = null;
        if (bottomOperateHelper != null) {
            bottomOperateHelper.initEditText();
            bottomOperateHelper.clearAllData();
        }
    }

    protected void reply(CircleComment comment) {
        if (comment != null && comment.user != null && bottomOperateHelper != null) {
            EditText editText = bottomOperateHelper.getEditText();
            // Only the hint changes. The actual reply target comes from the handle's getReplyCmt
            // in submitComment.
            editText.setHint("回复 " + comment.user.userName + "：");
            editText.requestFocus();
        }
    }

    @Override
    public void submitComment() {
        // The handle's current article, when it has one, overrides the one given to
        // setCurrentArticle.
        if (handleComment != null && handleComment.getCurArticle() != null) {
            currentArticle = handleComment.getCurArticle();
        }
        if (currentArticle == null || !QsbkApp.isUserLogin()) {
            return;
        }
        final String content = getSubmitContent();
        // Counts the chars of the submit content: 141 chars stops here with a toast, and nothing
        // is sent.
        if (content.length() > 140) {
            ToastUtil.Short("输入内容已经超过140个字的长度");
            return;
        }
        final CircleComment reply = handleComment == null ? null : handleComment.getReplyCmt();
        final CircleComment local = new CircleComment();
        // A placeholder id, SENDING plus the time in milliseconds. On success it is replaced by
        // the server's id when the response has a comment.
        local.id = "SENDING" + System.currentTimeMillis();
        local.content = content;
        local.user = new CommentUser(QsbkApp.getLoginUserInfo());
        // Seconds, not milliseconds.
        local.createAt = System.currentTimeMillis() / 1000;
        local.reply = reply;
        if (onCommentSubmitLitener != null) {
            onCommentSubmitLitener.preSubmit(local, reply);
        }

        // Optional keys are added only when present: reply_id, main_id, gif_url, and voice_url
        // together with voice_duration.
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        if (reply != null) {
            params.put("reply_id", reply.id);
        }
        CircleComment main = handleComment == null ? null : handleComment.getMainComment();
        if (main != null) {
            params.put("main_id", main.id);
        }
        String display = bottomOperateHelper == null ? null : bottomOperateHelper.getCurDisplayUrl();
        if (!TextUtils.isEmpty(display)) {
            params.put("gif_url", display);
        }
        if (bottomOperateHelper != null && !TextUtils.isEmpty(bottomOperateHelper.getVoiceUrl())) {
            params.put("voice_url", bottomOperateHelper.getVoiceUrl());
            params.put("voice_duration", bottomOperateHelper.getVoiceDuration());
        }
        // Having parameters makes this a POST. A non-zero err in the reply arrives in onFailure.
        SimpleHttpTask task = new SimpleHttpTask(String.format(Constants.CIRCLE_COMMENT_CREATE, currentArticle.id), new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The fragment may be gone by the time the reply arrives. Then nothing is touched.
                if (isDetached() || !isAdded()) {
                    return;
                }
                CircleComment created = CircleComment.newInstance(response.optJSONObject("comment"));
                if (created != null) {
                    local.id = created.id;
                }
                clearInputContent();
                if (bottomOperateHelper != null) {
                    bottomOperateHelper.showOriginView();
                    bottomOperateHelper.enableSend(true);
                }
                if (onCommentSubmitLitener != null) {
                    onCommentSubmitLitener.succes(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                if (onCommentSubmitLitener != null) {
                    onCommentSubmitLitener.fail();
                }
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, message, 0).show();
                if (bottomOperateHelper != null) {
                    bottomOperateHelper.enableSend(true);
                }
            }
        });
        task.setMapParams(params);
        task.execute();
        if (bottomOperateHelper != null) {
            // Send is disabled right after the task starts, and both outcomes turn it back on.
            bottomOperateHelper.enableSend(false);
        }
    }
}
