/*
 * Binds one comment or mention notice to a recycled list row, picking a layout from the bean's
 * noticeType string. onCreate looks up the child views once. onUpdate converts the raw item with
 * CommentAndAtBean.create and fills the shared user header through updateUserInfo. It then hands
 * the bean to one of seven update methods, which fill the main content, the quoted preview and the
 * click targets. All of them write into the same view fields, so each must set every view it uses.
 * Taps open comment or article screens, the reply button posts a show-or-hide event through
 * RxBusUtils, and long presses go to the optional listener.
 */
package qsbk.app.im.notice

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import qsbk.app.QsbkApp
import qsbk.app.R
import qsbk.app.activity.CommentDetailActivity
import qsbk.app.common.otto.RxBusUtils
import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.common.widget.BetterLinkMovementMethod
import qsbk.app.common.widget.NoticeImageLayout
import qsbk.app.common.widget.QiushiEmotionTextView
import qsbk.app.common.widget.UserInfoLayout
import qsbk.app.im.TimeUtils
import qsbk.app.image.FrescoImageloader
import qsbk.app.model.me.BaseUserInfo
import qsbk.app.model.qarticle.Article
import qsbk.app.model.qarticle.Comment
import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.qarticle.detail.SingleArticle
import qsbk.app.qycircle.detail.CircleArticleActivity
import qsbk.app.qycircle.detail.CircleCommentDetialActivity
import qsbk.app.utils.CommonCodeUtils
import qsbk.app.utils.ToastAndDialog
import qsbk.app.utils.UIHelper
import qsbk.app.utils.UserClickDelegate
import qsbk.app.utils.UserInfoClickListener

/**
 * process CommentAndAtBean
 */
class CommentAndAtNoticeCell(val listener: OnNoticeOperateListener? = null) : BaseRecyclerCell<Any>() {

    /**
     * Main text of the notice. onUpdate gives it BetterLinkMovementMethod, and the qiushi click
     * handlers read that movement method's isLinkClicked flag to tell a link tap from a plain tap.
     */
    private lateinit var content: TextView

    /**
     * Wrapper around content. Every branch shows it except the deleted case of
     * updateCircleArticleAtContent, which hides it.
     */
    private lateinit var contentLayout: View

    private lateinit var userInfoLayout: UserInfoLayout

    /**
     * Top separator, hidden only for the row at position 0.
     */
    private lateinit var divider: View

    /**
     * Media area for the notice's own post. Only updateCircleArticleAtContent can make it visible;
     * every other update method sets it GONE.
     */
    private lateinit var extLayout: View

    /**
     * Image strip for a circle article that has no shared or forwarded original; it receives at
     * most three picture entries.
     */
    private lateinit var imagesLayout: NoticeImageLayout

    /**
     * Quoted preview group (thumbnail, play badge, gif tag, text). The branches use it to show the
     * comment being replied to, the article, or a deletion notice in its place.
     */
    private lateinit var originalLayout: View
    private lateinit var originalImage: SimpleDraweeView
    private lateinit var originalArticlePlay: ImageView
    private lateinit var originalGifTag: ImageView
    private lateinit var originalContent: QiushiEmotionTextView

    /**
     * Video cover area inside extLayout, shown only when the circle article itself has a video.
     */
    private lateinit var extVideoLayout: View
    private lateinit var extVideoMask: SimpleDraweeView

    /**
     * Reply button. Every branch posts a CommentAndAtBeanWrapper on the bus from it, and its
     * visibility follows whether the comment or article is deleted.
     */
    private lateinit var replyView: TextView

    /**
     * Looks up views once per cell instance; onUpdate then only changes their state. Two
     * containers get rounded corners with a 5dp value converted to pixels by dip2px.
     */
    override fun onCreate() {
        super.onCreate()
        content = findViewById(R.id.content)
        contentLayout = findViewById(R.id.content_layout)

        userInfoLayout = findViewById(R.id.userInfo)
        divider = findViewById(R.id.divider)
        extLayout = findViewById(R.id.ext_layout)
        imagesLayout = findViewById(R.id.images_layout)

        originalLayout = findViewById(R.id.original_layout)
        UIHelper.setCornerAfterLollipop(originalLayout, UIHelper.dip2px(5f))
        originalImage = findViewById(R.id.original_image)
        originalArticlePlay = findViewById(R.id.original_article_play)
        originalGifTag = findViewById(R.id.original_gif_tag)
        originalContent = findViewById(R.id.original_content)

        extVideoLayout = findViewById(R.id.ext_video_layout)
        UIHelper.setCornerAfterLollipop(extVideoLayout, UIHelper.dip2px(5f))
        extVideoMask = findViewById(R.id.ext_video_mask)

        replyView = findViewById(R.id.reply)
    }

    /**
     * Cells are recycled, so every branch below must set the visibility, text and click listener
     * of each view it uses. Otherwise values from the previous item stay on screen; the cell
     * itself, hidden for share and unknown types, is shown again first.
     */
    override fun onUpdate() {
        cellView.visibility = View.VISIBLE
        //hide divider of first cell
        divider.visibility = if (position == 0) View.GONE else View.VISIBLE
        val item = getItem()
        // When create yields null, the method returns after setting only the cell and divider
        // visibility. The header, texts and listeners keep whatever the previous bind left.
        val bean = CommentAndAtBean.create(item) ?: return

        // The header is filled before the type switch, so share and unknown types also get it even
        // though their row is hidden. isAudioType falls back to false when there is no circle
        // article.
        updateUserInfo(bean.user, bean.updatedAt, bean.circleArticle?.isAudioType ?: false)
        // Each known type calls its update method only when the payload objects it needs are
        // non-null. If one is missing, only the header and the listeners below change for this
        // bind.
        when (bean.noticeType) {
            "qiushi_comment_refer" -> {
                if(bean.comment != null)
                    updateQiushiCommentReferContent(bean, bean.comment)
            }
            "circle_comment_child" -> {
                if (bean.circleArticle != null && bean.circleComment != null)
                    updateCircleCommentChildContent(bean, bean.circleComment, bean.circleArticle)
            }
            "circle_comment_origin" -> {
                if (bean.circleArticle != null && bean.circleComment != null)
                    updateCircleCommentOriginContent(bean, bean.circleComment, bean.circleArticle)
            }
            "circle_article_at" -> {
                if (bean.circleArticle != null)
                    updateCircleArticleAtContent(bean, bean.circleArticle)
            }
            "qiushi_comment_at" -> {
                if (bean.comment != null && bean.article != null) {
                    updateQiushiCommentAtContent(bean, bean.comment, bean.article)
                }
            }
            "circle_comment_at" -> {
                if (bean.circleArticle != null && bean.circleComment != null)
                    updateCircleCommentAtContent(bean, bean.circleComment, bean.circleArticle)
            }
            "qiushi_comment_top" -> {
                if (bean.comment != null && bean.article != null) {
                    updateQiushiCommentTopContent(bean, bean.comment, bean.article)
                }
            }
            "circle_article_share"-> {
                // Share notices are kept in the data but take no visible room in the list.
                cellView.visibility = View.GONE
            }
            else -> {
                cellView.visibility = View.GONE
            }
        }

        // Set after the branch on every bind. The click handlers read it only when a tap happens,
        // so it is in place by then.
        content.movementMethod = BetterLinkMovementMethod.getInstance()
        // Returns true so the long press is consumed and no click follows. bean.id is captured at
        // bind time, while getItem() is evaluated at the moment of the long press.
        cellView.setOnLongClickListener {
            listener?.onNoticeLongClick(bean.id, bean.noticeType, getItem())
            true
        }
    }

    //处理被人在评论中提到回复的事件
    private fun updateQiushiCommentReferContent(bean: CommentAndAtBean, comment: Comment) {
        // Reply-to-comment notice. comment.reply is dereferenced without a null check, so this
        // type expects the replied-to comment to be present.
        contentLayout.visibility = View.VISIBLE
        // Example: a comment with isDeleted true hides the reply button, and its tap handler below
        // also does nothing.
        replyView.visibility = if (!comment.isDeleted) View.VISIBLE else View.GONE
        content.text = comment.createCompatContent(context)
        //除data外还处理奇怪情况：原文会包含图片、视频
        extLayout.visibility = View.GONE

        // The preview shows the replied-to comment. When it is deleted, the thumbnail is hidden
        // and a fixed deletion message replaces the text.
        if (comment.reply.isDeleted) {
            // 被@的评论已删除
            originalLayout.visibility = View.VISIBLE
            extLayout.visibility = View.GONE
            originalImage.visibility = View.GONE
            originalContent.text = "该评论已被删除"
            // This empty listener is replaced by the one set after the if/else. That listener
            // checks reply.isDeleted again and does nothing for a deleted reply.
            originalLayout.setOnClickListener { }
        } else {
            //被@的原评论
            originalLayout.visibility = View.VISIBLE

            // The play badge is always hidden for a comment preview; the thumbnail shows only when
            // the reply has an image.
            originalImage.visibility = if (comment.reply.hasImage()) View.VISIBLE else View.GONE
            originalArticlePlay.visibility = View.GONE

            if (comment.reply.hasImage()) {
                FrescoImageloader.displayImage(originalImage, comment.reply.image.imageUrl, UIHelper.getDefaultImageTileBackground())
            }

            // Builds the preview as "name: text". createContentWithImageSuffix supplies the
            // comment body.
            originalContent.text = SpannableStringBuilder(comment.reply.user.userName)
                    .append(": ")
                    .append(comment.reply.createContentWithImageSuffix(context))
        }

        originalLayout.setOnClickListener {
            // comment为当前被@的评论
            if (!comment.reply.isDeleted)
                // Opens the replied-to comment with the article taken from the bean, not from the
                // comment.
                CommentDetailActivity.launch(context, bean.article, comment.reply, 2)
        }

        //跳转到自己回复的评论页
        val onClickListener = View.OnClickListener {
            // Shared by cellView and content. A tap on content that hit a link is left to the
            // movement method. A tap on the row itself fails the it == content test and always
            // goes on to the launch.
            if (it is TextView && it == content && it.movementMethod is BetterLinkMovementMethod && (it.movementMethod as BetterLinkMovementMethod).isLinkClicked) {
                // ignore it
            } else {
                if (!comment.isDeleted)
                    // Opens the notifying comment itself, passing it both as the shown comment and
                    // as an extra argument with true.
                    CommentDetailActivity.launch(context, bean.article, comment, 2, comment, true)
            }
        }
        cellView.setOnClickListener(onClickListener)
        content.setOnClickListener(onClickListener)

        replyView.setOnClickListener {
            // position is read when the button is tapped, not at bind time, so the wrapper carries
            // the row's index at tap time.
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_ARTICLE_NOTICE_SHOW_OR_HIDE, CommentAndAtBeanWrapper(bean, position))
        }
    }

    //处理我的评论被评论置顶的事件
    private fun updateQiushiCommentTopContent(bean: CommentAndAtBean, comment: Comment, article: Article) {
        // Notice that the user's comment was pinned. The preview shows the article rather than a
        // replied-to comment.
        contentLayout.visibility = View.VISIBLE
        replyView.visibility = if (!comment.isDeleted) View.VISIBLE else View.GONE
        content.text = comment.createCompatContent(context)

        //除data外还处理奇怪情况：原文会包含图片、视频
        extLayout.visibility = View.GONE

        // When the article is deleted, the preview shows a fixed notice and stays inert. The
        // comment itself can still be opened from the row.
        if (article.isDelete) {
            originalLayout.visibility = View.VISIBLE
            extLayout.visibility = View.GONE
            originalImage.visibility = View.GONE
            originalContent.text = "抱歉，该糗事已被作者删除。"
            originalLayout.setOnClickListener { }
        } else {
            //糗事内容
            originalLayout.visibility = View.VISIBLE

            // The thumbnail shows for image, video or gif articles, and the play badge only for
            // video. Example: a gif article shows the thumbnail without the badge.
            originalImage.visibility = if (article.isImageArticle || article.isVideoArticle || article.hasGif()) View.VISIBLE else View.GONE
            originalArticlePlay.visibility = if (article.isVideoArticle) View.VISIBLE else View.GONE

            // Image or gif articles and video articles all load the same article.imageUrl, so the
            // thumbnail source does not depend on the type.
            if (article.isImageArticle || article.hasGif()) {
                FrescoImageloader.displayImage(originalImage, article.imageUrl, UIHelper.getDefaultImageTileBackground())
            }
            if (article.isVideoArticle) {
                FrescoImageloader.displayImage(originalImage, article.imageUrl, UIHelper.getDefaultImageTileBackground())
            }
            // Preview text is "author name: article content". createContent also receives the
            // target TextView.
            originalContent.text = SpannableStringBuilder(article.user.userName)
                    .append(": ")
                    .append(article.createContent(context, originalContent))
        }

        originalLayout.setOnClickListener {
            if (!article.isDelete)
                // Opens the article by comment.articleId rather than by the article object used
                // for the preview.
                SingleArticle.launch(context, comment.articleId)
        }

        // open the comment in its article, unless a link in the content was tapped
        val onClickListener = View.OnClickListener {
            if (it is TextView && it == content && it.movementMethod is BetterLinkMovementMethod && (it.movementMethod as BetterLinkMovementMethod).isLinkClicked) {
                // ignore it
            } else {
                if (!comment.isDeleted)
                    //跳转到自己被置顶的评论中
                    SingleArticle.launch(context, article, comment, bean.noticeType, !article.isDelete, !article.isDelete)
            }
        }
        cellView.setOnClickListener(onClickListener)
        content.setOnClickListener(onClickListener)

        replyView.setOnClickListener {
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_ARTICLE_NOTICE_SHOW_OR_HIDE, CommentAndAtBeanWrapper(bean, position))
        }
    }

    //处理qiushi被人在文中@的事件
    private fun updateQiushiCommentAtContent(bean: CommentAndAtBean, comment: Comment, article: Article) {
        // Mention notice for a qiushi comment. Whether comment.reply is null decides both the
        // preview and where a row tap leads.
        contentLayout.visibility = View.VISIBLE
        replyView.visibility = if (!comment.isDeleted) View.VISIBLE else View.GONE
        content.text = comment.createCompatContent(context)

        //除data外还处理奇怪情况：原文会包含图片、视频
        extLayout.visibility = View.GONE
        // is reply comment : 点击的是动态或是评论
        if (comment.reply != null) {
            // Reply present: the preview shows the replied-to comment, following the same rules as
            // updateQiushiCommentReferContent.
            if (comment.reply.isDeleted) {
                // 被@的评论已删除
                originalLayout.visibility = View.VISIBLE
                extLayout.visibility = View.GONE
                originalImage.visibility = View.GONE
                originalContent.text = "该评论已被删除"
                originalLayout.setOnClickListener { }
            } else {
                //被@的原评论
                originalLayout.visibility = View.VISIBLE

                originalImage.visibility = if (comment.reply.hasImage()) View.VISIBLE else View.GONE
                originalArticlePlay.visibility = View.GONE

                if (comment.reply.hasImage()) {
                    FrescoImageloader.displayImage(originalImage, comment.reply.image.imageUrl, UIHelper.getDefaultImageTileBackground())
                }

                originalContent.text = SpannableStringBuilder(comment.reply.user.userName)
                        .append(": ")
                        .append(comment.reply.createContentWithImageSuffix(context))
            }

            originalLayout.setOnClickListener {
                // comment为当前被@的评论
                if (!comment.reply.isDeleted)
                    CommentDetailActivity.launch(context, article, comment.reply, 2)
            }
        } else {
            //被@的原动态
            if (article.isDelete) {
                // 被@的b已删除
                originalLayout.visibility = View.VISIBLE
                extLayout.visibility = View.GONE
                originalImage.visibility = View.GONE
                originalContent.text = "抱歉，该糗事已被作者删除。"
                originalLayout.setOnClickListener { }
            } else {
                //糗事内容
                originalLayout.visibility = View.VISIBLE

                originalImage.visibility = if (article.isImageArticle || article.isVideoArticle || article.hasGif()) View.VISIBLE else View.GONE
                originalArticlePlay.visibility = if (article.isVideoArticle) View.VISIBLE else View.GONE

                if (article.isImageArticle || article.hasGif()) {
                    FrescoImageloader.displayImage(originalImage, article.imageUrl, UIHelper.getDefaultImageTileBackground())
                }
                if (article.isVideoArticle) {
                    FrescoImageloader.displayImage(originalImage, article.imageUrl, UIHelper.getDefaultImageTileBackground())
                }
                originalContent.text = SpannableStringBuilder(article.user.userName)
                        .append(": ")
                        .append(article.createContent(context, originalContent))
                // The article click listener is set only in the non-deleted branch; the deleted
                // branch installs an empty one instead.
                originalLayout.setOnClickListener {
                    if (!article.isDelete)
                        SingleArticle.launch(context, comment.articleId)
                }
            }
        }


        // open the comment, unless a link in the content was tapped
        val onClickListener = View.OnClickListener {
            if (it is TextView && it == content && it.movementMethod is BetterLinkMovementMethod && (it.movementMethod as BetterLinkMovementMethod).isLinkClicked) {
                // ignore it
            } else {
                if (!comment.isDeleted)
                    // A comment with a reply opens the comment detail screen. A top-level comment
                    // opens the article with the comment and noticeType.
                    if (comment.reply != null) {
                        CommentDetailActivity.launch(context, article, comment, 2, comment, true)
                    } else {
                        SingleArticle.launch(context, article, comment, bean.noticeType, !article.isDelete, !article.isDelete)
                    }
            }
        }
        cellView.setOnClickListener(onClickListener)
        content.setOnClickListener(onClickListener)

        replyView.setOnClickListener {
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_ARTICLE_NOTICE_SHOW_OR_HIDE, CommentAndAtBeanWrapper(bean, position))
        }
    }

    /**
     * Notice of a reply under the user's circle comment. The preview is the parent comment, and
     * both row and preview taps open the same comment screen.
     */
    private fun updateCircleCommentChildContent(bean: CommentAndAtBean, circleComment: CircleComment, circleArticle: CircleArticle) {
        //主要处理评论异常：除data外还处理奇怪情况：原评论为语音、原文会包含图片、视频
        contentLayout.visibility = View.VISIBLE
        content.text = circleComment.createCompatContent(context)

        extLayout.visibility = View.GONE
        //原评论
        if (circleComment.reply?.isDeleted == false) {
            originalLayout.visibility = View.VISIBLE
            originalImage.visibility = if (circleComment.reply.hasImage()) View.VISIBLE else View.GONE
            originalArticlePlay.visibility = View.GONE

            if (circleComment.reply.hasImage()) {
                // Circle comments use smallImage for the thumbnail, where qiushi comments use
                // image.
                FrescoImageloader.displayImage(originalImage, circleComment.reply.smallImage.imageUrl, UIHelper.getDefaultImageTileBackground())
            }

            originalContent.text = SpannableStringBuilder(circleComment.reply.user.userName)
                    .append(": ")
                    .append(circleComment.reply.createContentWithImageSuffix(context))
        } else {
            // 原评论已被删除
            originalLayout.visibility = View.VISIBLE
            extLayout.visibility = View.GONE
            originalImage.visibility = View.GONE
            originalContent.text = "该评论被删除"
            originalLayout.setOnClickListener { }
        }

        replyView.visibility = if (!circleComment.isDeleted) View.VISIBLE else View.GONE
        // Replaces the empty listener from the deleted branch. It repeats the null-or-deleted
        // check, so taps on a missing parent do nothing.
        originalLayout.setOnClickListener {
            if (circleComment.reply?.isDeleted == false)
                CircleCommentDetialActivity.launch(context, circleArticle, circleComment, 2)
        }

        // Kept as a plain lambda and wrapped for each view. Unlike the qiushi handlers, it has no
        // link-tap check, so taps on content always reach it.
        val onClickListener: () -> Unit = {
            if (!circleComment.isDeleted)
                CircleCommentDetialActivity.launch(context, circleArticle, circleComment, 2)
        }
        cellView.setOnClickListener { onClickListener() }
        content.setOnClickListener { onClickListener() }
        replyView.setOnClickListener {
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_CIRCLE_NOTICE_SHOW_OR_HIDE, CommentAndAtBeanWrapper(bean, position))
        }
    }

    /**
     * Circle mention notice. A non-null reply selects a parent-comment preview; otherwise the
     * preview is the circle article.
     */
    private fun updateCircleCommentAtContent(bean: CommentAndAtBean, circleComment: CircleComment, circleArticle: CircleArticle) {
        //是否隐藏评论吐槽
        replyView.visibility = if (!circleComment.isDeleted) View.VISIBLE else View.GONE

        contentLayout.visibility = View.VISIBLE
        content.text = circleComment.createCompatContent(context)
        extLayout.visibility = View.GONE
        //主要处理评论异常：除data外还处理奇怪情况：原评论为语音、原文会包含图片、视频
        if (circleComment.reply != null) {
            //原评论被删除
            if (circleComment.reply.isDeleted) {
                // 原评论已被删除
                originalLayout.visibility = View.VISIBLE
                extLayout.visibility = View.GONE
                originalImage.visibility = View.GONE
                originalContent.text = "该评论被删除"
                originalLayout.setOnClickListener { }
            }
            //处理原评论
            else {
                originalLayout.visibility = View.VISIBLE
                originalImage.visibility = if (circleComment.reply.hasImage()) View.VISIBLE else View.GONE
                originalArticlePlay.visibility = View.GONE
                //原评论的图片
                if (circleComment.reply.hasImage()) {
                    FrescoImageloader.displayImage(originalImage, circleComment.reply.smallImage.imageUrl, UIHelper.getDefaultImageTileBackground())
                }
                originalContent.text = SpannableStringBuilder(circleComment.reply.user.userName)
                        .append(": ")
                        .append(circleComment.reply.createContentWithImageSuffix(context))
            }

            replyView.visibility = if (!circleComment.isDeleted) View.VISIBLE else View.GONE
            // Opens the notifying circleComment, not the reply, even though the tap is on the
            // parent's preview.
            originalLayout.setOnClickListener { if (!circleComment.reply.isDeleted) CircleCommentDetialActivity.launch(context, circleArticle, circleComment, 2) }
        }
        else {
            //被@的原动态被删除
            if (circleArticle.isDelete) {
                originalLayout.visibility = View.VISIBLE
                extLayout.visibility = View.GONE
                originalImage.visibility = View.GONE
                originalContent.text = "抱歉，该动态已被作者删除。"
                originalLayout.setOnClickListener { }
            }
            //原动态未被删除，处理原动态
            else {
                originalLayout.visibility = View.VISIBLE
                //原动态的图片
                originalImage.visibility = if (!circleArticle.hasImage() && !circleArticle.hasVideo()) View.GONE else View.VISIBLE
                originalArticlePlay.visibility = if (circleArticle.hasVideo()) View.VISIBLE else View.GONE

                originalContent.text = SpannableStringBuilder(circleArticle.user.userName)
                        .append(": ")
                        .append(circleArticle.createContent(context, false))
                originalLayout.setOnClickListener { if (!circleArticle.isDelete) CircleArticleActivity.launch(context, circleArticle.id, false) }

                // Video takes precedence: a post with both a video and pictures shows the video
                // cover, and picUrls is read only when there is no video. picUrls[0] assumes at
                // least one entry whenever hasImage() is true.
                if (circleArticle.hasVideo()) {
                    // 糗事视频
                    FrescoImageloader.displayImage(originalImage, circleArticle.video.picUrl, UIHelper.getDefaultImageTileBackground())
                } else if (circleArticle.hasImage()) {
                    // 糗事图片
                    FrescoImageloader.displayImage(originalImage, circleArticle.picUrls[0].url, UIHelper.getDefaultImageTileBackground())
                }
            }
        }

        val onClickListener: () -> Unit = {
            if (!circleComment.isDeleted)
                CircleCommentDetialActivity.launch(context, circleArticle, circleComment, 2)
        }
        cellView.setOnClickListener { onClickListener() }
        content.setOnClickListener { onClickListener() }
        replyView.setOnClickListener {
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_CIRCLE_NOTICE_SHOW_OR_HIDE, CommentAndAtBeanWrapper(bean, position))
        }
    }

    /**
     * Notice of a comment on the user's circle article. The preview is always the article,
     * whatever the comment replies to.
     */
    private fun updateCircleCommentOriginContent(bean: CommentAndAtBean, circleComment: CircleComment, circleArticle: CircleArticle) {
        //评论被删除
        replyView.visibility = if (!circleComment.isDeleted) View.VISIBLE else View.GONE

        contentLayout.visibility = View.VISIBLE
        content.text = circleComment.createCompatContent(context)
        extLayout.visibility = View.GONE

        //主要处理评论异常：除data外还处理奇怪情况：原评论为语音、原文会包含图片、视频
        //被@的动态被删除
        if (circleArticle.isDelete) {
            originalLayout.visibility = View.VISIBLE
            extLayout.visibility = View.GONE
            originalImage.visibility = View.GONE
            originalContent.text = "抱歉，该动态已被作者删除。"
            originalLayout.setOnClickListener { }
        }
        //原动态未被删除，处理原动态
        else {
            originalLayout.visibility = View.VISIBLE
            originalImage.visibility = if (!circleArticle.hasImage() && !circleArticle.hasVideo()) View.GONE else View.VISIBLE
            originalArticlePlay.visibility = if (circleArticle.hasVideo()) View.VISIBLE else View.GONE

            originalContent.text = SpannableStringBuilder(circleArticle.user.userName)
                    .append(": ")
                    .append(circleArticle.createContent(context, false)).append(if (circleArticle.hasAudio()) "[语音]" else "")
            originalLayout.setOnClickListener { if (!circleArticle.isDelete) CircleArticleActivity.launch(context, circleArticle.id, false) }

            if (circleArticle.hasVideo()) {
                //原动态视频
                FrescoImageloader.displayImage(originalImage, circleArticle.video.picUrl, UIHelper.getDefaultImageTileBackground())

            } else if (circleArticle.hasImage()) {
                // The first picture is used only when there is no video, the same precedence as in
                // updateCircleCommentAtContent.
                FrescoImageloader.displayImage(originalImage, circleArticle.picUrls[0].url, UIHelper.getDefaultImageTileBackground())
            }
        }

        val onClickListener: () -> Unit = {
            if (!circleComment.isDeleted)
                CircleCommentDetialActivity.launch(context, circleArticle, circleComment, 2)
        }
        cellView.setOnClickListener { onClickListener() }
        content.setOnClickListener { onClickListener() }
        replyView.setOnClickListener {
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_CIRCLE_NOTICE_SHOW_OR_HIDE, CommentAndAtBeanWrapper(bean, position))
        }
    }

    //处理圈子被人在动态中提到的事件
    private fun updateCircleArticleAtContent(bean: CommentAndAtBean, circleArticle: CircleArticle) {
        // The reply button follows the article's deleted flag here, since this notice has no
        // comment of its own.
        replyView.visibility = if (!circleArticle.isDelete) View.VISIBLE else View.GONE

        //处理糗事删除的情况
        if (circleArticle.isDelete) {
            originalLayout.visibility = View.VISIBLE
            originalImage.visibility = View.GONE
            extLayout.visibility = View.GONE
            contentLayout.visibility = View.GONE
            originalContent.text = "抱歉，该动态已被作者删除。"
            originalLayout.setOnClickListener { }
            extLayout.setOnClickListener { }
            cellView.setOnClickListener { }
            return
        }

        // The main text is the article itself, unlike the comment-based branches.
        content.text = circleArticle.createContent(context, false);

        //动态内容
        contentLayout.visibility = View.VISIBLE

        // The media area shows when the article has a picture or a video; the video cover inside
        // it shows only for video.
        extLayout.visibility = if (!circleArticle.hasVideo() && !circleArticle.hasImage()) View.GONE else View.VISIBLE
        extVideoLayout.visibility = if (circleArticle.hasVideo()) View.VISIBLE else View.GONE

        originalArticlePlay.visibility = View.GONE
        // The preview follows a three-way order: non-empty shareContent first, then
        // originalCircleArticle, then the post's own pictures with no preview. TextUtils.isEmpty
        // treats both null and "" as empty.
        if (!TextUtils.isEmpty(circleArticle.shareContent)) {
            imagesLayout.visibility = View.GONE
            originalLayout.visibility = View.VISIBLE
            originalContent.text = CommonCodeUtils.setQiushiLink(SpannableStringBuilder(circleArticle.shareContent), context)
            if (circleArticle.hasImage()) {
                originalImage.visibility = View.VISIBLE
                FrescoImageloader.displayImage(originalImage, circleArticle.picUrls[0].url, UIHelper.getDefaultImageTileBackground())
            } else {
                originalImage.visibility = View.GONE
            }
            originalLayout.setOnClickListener {
                // A shared post opens its target through shareLink rather than by an id.
                SingleArticle.launch(context, circleArticle.shareLink)
            }
        } else if (circleArticle.originalCircleArticle != null) {
            imagesLayout.visibility = View.GONE
            originalLayout.visibility = View.VISIBLE
            // A forwarded post previews the original as "name: content", with the original's first
            // picture when it has one.
            originalContent.text = SpannableStringBuilder(circleArticle.originalCircleArticle.user.userName).append(": ")
                    .append(circleArticle.originalCircleArticle.createContent(context, false))

            if (circleArticle.originalCircleArticle.hasImage()) {
                FrescoImageloader.displayImage(originalImage, circleArticle.originalCircleArticle.picUrls[0].url, UIHelper.getDefaultImageTileBackground())
                originalImage.visibility = View.VISIBLE
            } else {
                originalImage.visibility = View.GONE
            }
            originalLayout.setOnClickListener {
                CircleArticleActivity.launch(context, circleArticle.originalCircleArticle.id, false)
            }
        } else {
            //动态图片
            imagesLayout.visibility = if (!circleArticle.hasImage()) View.GONE else View.VISIBLE

            //原动态图片
            originalLayout.visibility = View.GONE

            if (circleArticle.hasImage())
                // take(3) caps the strip. Example: five pictures give the first three, and two
                // pictures give both.
                imagesLayout.setImages(circleArticle.picUrls.take(3))
        }

        if (circleArticle.hasVideo()) {
            //动态视频
            FrescoImageloader.displayImage(extVideoMask, circleArticle.video.picUrl, UIHelper.getDefaultImageTileBackground())
            // Rounds extLayout with the same 5dp value applied to the containers in onCreate, but
            // only for articles with a video.
            UIHelper.setCornerAfterLollipop(extLayout, UIHelper.dip2px(5f))
        }

        // The media area, row and content all open the article by id. Unlike the comment branches,
        // no deleted check is needed, since deleted articles returned earlier.
        val onClickListener: () -> Unit = {
            CircleArticleActivity.launch(context, circleArticle.id, false)
        }
        extLayout.setOnClickListener { onClickListener() }
        cellView.setOnClickListener { onClickListener() }
        content.setOnClickListener { onClickListener() }
        replyView.setOnClickListener {
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_CIRCLE_NOTICE_SHOW_OR_HIDE, CommentAndAtBeanWrapper(bean, position))
        }
    }

    /**
     * createAt is in seconds and is multiplied by 1000 for the formatter; for example,
     * 1,600,000,000 becomes 1,600,000,000,000 ms. isAudio is passed to ignoreAnonymous and also
     * blocks opening the profile.
     */
    protected fun updateUserInfo(user: BaseUserInfo, createAt: Long, isAudio: Boolean = false) {
        userInfoLayout.setSwitch(userInfoLayout.getSwitch().user(user)
                .ignoreAnonymous(isAudio)
                .redName(user.isNickSpecial)
                .descPrefix(TimeUtils.getFormattingTimeStr(createAt * 1000))
                .genderAge(true))
        // This local val shadows the constructor's listener property for the rest of the method.
        // It is created on every bind.
        val listener = UserInfoClickListener(user.userId, user.userName, user.userIcon)
        userInfoLayout.setOnClickListener {
            // For audio-type circle articles, a tap shows a negative toast instead of going
            // through UserClickDelegate to the profile.
            if (isAudio)
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "树洞不能查看别人的主页哦", 0).show()
            else UserClickDelegate(user.userId, listener).onClick(it)
        }
    }

    /**
     * The layout must contain every id looked up in onCreate, or the lateinit fields would fail
     * there.
     */
    override fun getLayoutId(): Int = R.layout.item_comment_and_at

}
