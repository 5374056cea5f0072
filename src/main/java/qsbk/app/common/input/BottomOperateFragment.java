/*
 * Comment input bar for an article. It reports clicks on its function buttons and submits the
 * typed comment together with any @-mentions and picked or GIF image. submitComment reads the
 * article and reply target from HandleComment, hands an optimistic local comment to the submit
 * listener and sends a SubmitCommentTask. It keeps the send button disabled until the server
 * answers. On success it clears the input, writes the server id into the task's fake comment and
 * raises the article's comment count. The ats list, mCommentImageInfo and bottomOperateHelper come
 * from the base class and are shared between submitting and building the local comment.
 */
package qsbk.app.common.input;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.SearchArticleActivity;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.qiushi.SubmitCommentTask;
import qsbk.app.common.input.base.BaseBottomOperateFragment;
import qsbk.app.common.report.ClickReportManager;
import qsbk.app.im.GroupConversationActivity;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.common.MediaFormat;
import qsbk.app.model.me.CommentUser;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.model.qarticle.CommentQiushiImage;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.ToastUtil;

/**
 * 底部操作栏（有编辑,动图,文字,表情,相册）
 */
public class BottomOperateFragment extends BaseBottomOperateFragment {

    /**
     * Supplies the current article, the reply target, the statistics mode and the fragment name;
     * submitComment dereferences it without a null check, so it must be set first.
     */
    private HandleComment handleComment;
    private OnCommentSubmitLitener<Comment> onCommentSubmitLitener;
    /**
     * Overwritten from handleComment on every submit, and read later by the success callback and
     * getLocalComment.
     */
    private Article currentArticle;

    public void setHandleComment(HandleComment mHandleComment) {
        this.handleComment = mHandleComment;
    }

    public void setCurrentArticle(Article mArticle){
        currentArticle=mArticle;
    }

    @Override
    public void setBottomOperateHepler(BottomOperateHelper bottomOperateHelper) {
        super.setBottomOperateHepler(bottomOperateHelper);
        // Each function button maps to a fixed report tag; setting a new helper installs this
        // listener on it.
        this.bottomOperateHelper.setOnFunctionButtonListener(new BottomOperateHelper.onFunctionButtOnClickListener() {
            @Override
            public void onEditClick() {
                reportClickEvent("cBox");
            }

            @Override
            public void onWordClick() {
                reportClickEvent("cWords");
            }

            @Override
            public void onGifClick() {
                reportClickEvent("cGif");

            }

            @Override
            public void onEmojiClick() {
                reportClickEvent("cEmoji");
            }

            @Override
            public void onPictureClick() {
                reportClickEvent("cPic");

            }
        });
    }

    @Override
    public void submitComment() {
        currentArticle = handleComment.getCurArticle();
        if (currentArticle == null) {
            return;
        }
        final String content = getSubmitContent();
        // The limit counts String.length, that is UTF-16 units, so a 141-unit text is rejected and
        // nothing is sent; empty content passes this check.
        if (!TextUtils.isEmpty(content) && content.length() > 140) {
            ToastUtil.Short("输入内容已经超过140个字的长度");
            return;
        }

        Comment reply = hasReplyCmy();
        if (onCommentSubmitLitener != null) {
            // getLocalComment runs only when a listener is set, and it clears mCommentImageInfo
            // when a GIF URL is showing, which changes the image passed to the task below.
            onCommentSubmitLitener.preSubmit(getLocalComment(), reply);
        }
        bottomOperateHelper.hideDiaplayImage(true);

        // On success, task.fakeComment receives the server id and download info taken from the
        // response.
        final SubmitCommentTask task = new SubmitCommentTask(new Comment(), currentArticle, content, ats, false, reply, mCommentImageInfo, handleComment.getStatisticMode());
        task.setHotGifIds(bottomOperateHelper.getHotGifIds());
        task.setHotWordIds(bottomOperateHelper.getHotWordIds());
        task.setRecomondPicIds(bottomOperateHelper.getRecomondPicIds());
        task.startComment(new SimpleCallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                // The answer may arrive after the fragment has been removed; in that case the
                // views are left untouched.
                if (isDetached() || !isAdded()) {
                    return;
                }
                clearInputContent();
                if (onCommentSubmitLitener != null) {
                    onCommentSubmitLitener.succes(response);
                }
                // The comment is rebuilt from the server response so that its real id replaces the
                // temporary SENDING id.
                Comment newComment = Comment.newInstance(response, currentArticle.id);//创建评论的新对象
                /*写回新的评论的Id */
                task.fakeComment.id = newComment.id;
                task.fakeComment.copyDownloadInfo(newComment);
                if (bottomOperateHelper != null) {
                    bottomOperateHelper.showOriginView();
                    bottomOperateHelper.clearAllData();
                    bottomOperateHelper.enableSend(true);
                }
                // The count is raised only if the article on screen is still the one this comment
                // was posted to, because the user may have moved on while the request ran.
                if (handleComment != null && handleComment.getCurArticle() != null && !TextUtils.isEmpty(handleComment.getCurArticle().id) && handleComment.getCurArticle().id.equals(task.mArticle.id)) {
                    handleComment.getCurArticle().comment_count++;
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
                // Shows the server's failure message; the input is kept, but the helper's data is
                // cleared.
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, message, 0).show();
                if (bottomOperateHelper != null) {
                    bottomOperateHelper.clearAllData();
                    bottomOperateHelper.enableSend(true);
                }
            }
        });

        // Sending is disabled while the request runs; its answer, either way, enables it again.
        bottomOperateHelper.enableSend(false);
    }

    /**
     * Only three host activities report: search and main use the current fragment name as the
     * page, the immersive video screen uses "immersive", and any other context reports nothing.
     */
    private void reportClickEvent(String str) {
        if (handleComment == null) {
            return;
        }
        if (getContext() instanceof MainActivity || getContext() instanceof SearchArticleActivity) {
            ClickReportManager.onReport(handleComment.getCurFragmentName(), handleComment.getCurArticle(), str);
        } else if (getContext() instanceof VideoImmersionActivity2) {
            ClickReportManager.onReport("immersive", handleComment.getCurArticle(), str);
        }
    }

    /**
     * Resets the mentions, the edit text and the picked image after a successful submit.
     */
    private void clearInputContent() {
        ats.clear();
        bottomOperateHelper.initEditText();
        mCommentImageInfo = null;
    }

    /**
     * 获取本地评论
     *
     * @return 本地的Comment
     */
    protected Comment getLocalComment() {
        // When no user is logged in, an empty Comment is returned.
        Comment comment = new Comment();

        if (QsbkApp.isUserLogin()) {
            // A temporary id such as "SENDING1700000000000" marks the comment as pending until the
            // server answers.
            comment.id = "SENDING" + System.currentTimeMillis();
            Map<String, String> realIds = new HashMap<>();
            comment.content = getSubmitContent();
            comment.liked = false;
            comment.user = new CommentUser(QsbkApp.getLoginUserInfo());
            // Seconds since the epoch, cast to int.
            comment.createAt = (int) (System.currentTimeMillis() / 1000);
            comment.articleId = currentArticle.id;
            if (ats != null) {
                for (GroupConversationActivity.AtInfo atInfo : ats) {
                    comment.atInfoTexts.add(atInfo);
                }
            }
            // A displayed GIF URL wins over a picked image; both image URLs point to it and the
            // picked image is dropped.
            if (bottomOperateHelper != null && !TextUtils.isEmpty(bottomOperateHelper.getCurDisplayUrl())) {
                String reusltUrl = bottomOperateHelper.getCurDisplayUrl();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.bigUrl = reusltUrl;
                imageInfo.url = reusltUrl;
                imageInfo.mediaFormat = MediaFormat.IMAGE_GIF;
                comment.image = new CommentQiushiImage(imageInfo);
                mCommentImageInfo = null;
            } else if (mCommentImageInfo != null) {
                comment.image = new CommentQiushiImage(mCommentImageInfo);
            }
            // An author commenting on their own anonymous article is shown as the anonymous user.
            if (currentArticle.isMine(QsbkApp.getLoginUserInfo().userId) && currentArticle.anonymous) {
                comment.user = CommentUser.instanceAnonymousUser();
            }
            /* 保留回复 */
            comment.reply = handleComment.getReplyCmt();
        }
        return comment;
    }


    private Comment hasReplyCmy() {
        if (handleComment != null)
            return handleComment.getReplyCmt();
        return null;
    }

    /**
     * Sets the hint to the reply target's name and focuses the edit text; a null comment does
     * nothing.
     */
    protected void reply(Comment comment) {
        if (comment != null) {
            EditText editText=bottomOperateHelper.getEditText();
            editText.setHint("回复 " + comment.user.userName + "：");
            editText.requestFocus();
            editText.performClick();
        }
    }

    /**
     * Works like String.trim, except that a leading '\1' stops the leading scan and is kept, while
     * trailing characters up to ' ', including '\1', are removed; for example "  \1ab  " becomes
     * "\1ab".
     */
    private String emotionTrim(String content) {
        if (content == null)
            return null;
        int st = 0;
        int len = content.length() - 1;
        boolean isFound = false;
        char[] val = content.toCharArray();
        while (st <= len && !isFound) {
            char char1 = val[st];
            if (char1 <= ' ' && char1 != '\1') {
                st++;
            } else {
                isFound = true;
            }
        }
        while (st <= len && val[len] <= ' ') {
            len--;
        }
        // Returns the same instance when nothing was trimmed.
        return (st > 0 || len < content.length() - 1) ? content
                .substring(st, len + 1) : content;
    }

    public void setOnCommentSubmitLitener(
            OnCommentSubmitLitener<Comment> lis) {
        onCommentSubmitLitener = lis;
    }
}
