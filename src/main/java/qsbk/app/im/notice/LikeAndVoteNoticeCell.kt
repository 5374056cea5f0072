/*
 * Binds one like-or-vote notice to a recycler row: onUpdate turns the row item into a
 * LikeAndVoteNoticeBean, writes a styled sentence naming the users, loads the first user's avatar,
 * fills the thumbnail through updateContent and wires the click and long-click handlers.
 * getContentStr builds the sentence by choosing one of four builders by userCount. Each builder
 * appends names, notice text and time, then attaches bold, color and clickable spans at offsets
 * computed from those same pieces. Click routing depends on the noticeType string, and an
 * audio-type circle article turns every attempt to open a user profile into a toast. onCreate
 * assigns the view references, so it must run before onUpdate.
 */
package qsbk.app.im.notice

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import qsbk.app.QsbkApp
import qsbk.app.R
import qsbk.app.activity.CommentDetailActivity
import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.common.widget.BetterLinkMovementMethod
import qsbk.app.common.widget.NoUnderlineClickableSpan
import qsbk.app.common.widget.VHeadSimpleDrawee
import qsbk.app.common.widget.text.OnTouchLMoveMentMethodistener
import qsbk.app.im.TimeUtils
import qsbk.app.image.FrescoImageloader
import qsbk.app.me.userhome.UserHomeActivity
import qsbk.app.qarticle.detail.SingleArticle
import qsbk.app.qycircle.detail.CircleArticleActivity
import qsbk.app.qycircle.detail.CircleCommentDetialActivity
import qsbk.app.utils.QbImageHelper
import qsbk.app.utils.TileBackground
import qsbk.app.utils.ToastAndDialog
import qsbk.app.utils.UIHelper

class LikeAndVoteNoticeCell ( val listener: OnNoticeOperateListener? = null): BaseRecyclerCell<Any>() {
    /**
     * The offset arithmetic in every builder uses the lengths of these three strings, and it
     * counts blankSpace twice around andCharacter. The append order must therefore keep exactly
     * one blankSpace on each side of andCharacter, or the spans land on the wrong characters.
     */
    private val separate = "、"
    private val blankSpace = " "
    private val andCharacter = "和"

    /**
     * These views are assigned only in onCreate; reading any of them before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var avatar: VHeadSimpleDrawee
    private lateinit var content: TextView
    private lateinit var thumb: View
    private lateinit var thumbText: TextView
    private lateinit var thumbImage: ImageView

    override fun onCreate() {
        super.onCreate()
        avatar = findViewById(R.id.avatar)
        content = findViewById(R.id.content)
        thumb = findViewById(R.id.thumb)
        thumbText = findViewById(R.id.thumb_text)
        thumbImage = findViewById(R.id.thumb_image)
    }
    override fun onUpdate() {
        // When create returns null the whole body is skipped, so no text, image or listener is set
        // for this item.
        val bean = LikeAndVoteNoticeBean.create(item)
        if (bean != null) {
            // Passes a 3dp radius, converted to pixels for the current context, to the thumbnail
            // container.
            UIHelper.setCornerAfterLollipop(thumb, UIHelper.dip2px(context, 3f))
            val description = getContentStr(bean)
            content.text = description
            // The touch listener gets the same description that was just assigned, so the
            // clickable spans built into it are the ones that receive touches.
            content.setOnTouchListener(
                    OnTouchLMoveMentMethodistener(description, BetterLinkMovementMethod()))

            // Falls back to the user's own mediumUrl when the helper yields an empty URL.
            var avatarUrl = QbImageHelper.absoluteUrlOfMediumUserIcon(bean.userList[0])
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = bean.userList[0].mediumUrl
            }
            // The last argument is true and the default avatar from UIHelper is also passed, for
            // use when the URL yields no image.
            FrescoImageloader.displayAvatar(avatar, avatarUrl, UIHelper.getDefaultAvatar(), true, 0)
            avatar.setOnClickListener {
                // A null circleArticle makes the comparison with true fail, so notices without a
                // circle article always open the first user's profile.
                if (bean.circleArticle?.isAudioType() == true) {
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "树洞不能查看别人的主页哦", 0).show()
                } else {
                    UserHomeActivity.launch(context, bean.userList[0].userId,UserHomeActivity.FANS_ORIGINS[0])
                }
            }

            updateContent(bean)
            cellView.setOnClickListener {
                // Routing is by the exact noticeType string. Any other value, or a missing target
                // object, leaves the click with no effect.
                when (bean.noticeType) {
                    "circle_article_like", "circle_article_vote" -> {
                        bean.circleArticle?.let {
                            CircleArticleActivity.launch(context, it.id, false)
                        }
                    }

                    "qiushi_article_like" -> {
                        bean.article?.let {
                            SingleArticle.launch(context, it.id)
                        }
                    }

                    "qiushi_comment_like" -> {
                        bean.comment?.let {
                            // Checks run in order: a reply opens the comment detail with the
                            // article and reply; a deleted comment opens the article by its
                            // articleId alone. Otherwise the article opens with the comment and
                            // type, and the last flag is true only when the article is non-null
                            // and isDelete is false.
                            if (it.reply != null) {
                                CommentDetailActivity.launch(context, bean.article, it.reply, 2)
                            } else if (it.isDeleted) {
                                SingleArticle.launch(context, it.articleId)
                            } else {
                                SingleArticle.launch(context, bean.article, it, bean.noticeType, bean.article?.isDelete == false)
                            }
                        }
                    }

                    "circle_comment_like" -> {
                        bean.circleArticle?.let {
                            // Opens the circle comment detail only when the circle comment has a
                            // reply. Otherwise, including when circleComment is null, the circle
                            // article itself opens.
                            if (bean.circleComment?.reply != null) {
                                CircleCommentDetialActivity.launch(context, it, bean.circleComment.reply, 2)
                            } else {
                                CircleArticleActivity.launch(context, it, false, true, false)
                            }
                        }
                    }
                }
            }
            cellView.setOnLongClickListener {
                listener?.let {
                    listener.onNoticeLongClick(bean.id, bean.noticeType, item)
                }
                // Returns true even when listener is null, so the long press always counts as
                // handled.
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * Shows the liked or voted item as a thumbnail image or as its text.
     */
    private fun updateContent(bean: LikeAndVoteNoticeBean) {
        // The else branch hides the thumbnail, so every bind makes it visible again before
        // choosing what to show.
        thumb.visibility = View.VISIBLE
        when (bean.noticeType) {
            "qiushi_article_like" -> {
                // With no article the method returns here, leaving the thumbnail visible and the
                // child views in their previous state.
                val article = bean.article ?: return
                if (article.isWordsOnly) {
                    thumbImage.visibility = View.GONE
                    thumbText.visibility = View.VISIBLE
                    thumbText.text = article.content
                } else {
                    thumbImage.visibility = View.VISIBLE
                    thumbText.visibility = View.GONE
                    // Image source priority: first entry of imageInfos, then the single
                    // article.image resolved as a small content image, and if neither exists the
                    // text is shown instead.
                    if (article.imageInfos.size > 0) {
                        loadImage(thumbImage, article.imageInfos[0].getImageUrl())
                    } else {
                        if (!TextUtils.isEmpty(article.image)) {
                            loadImage(thumbImage, QbImageHelper.absoluteUrlOfSmallContentImage(article.id, article.image))
                        } else {
                            thumbImage.visibility = View.GONE
                            thumbText.visibility = View.VISIBLE
                            thumbText.text = article.content
                        }
                    }
                }
            }
            "circle_article_vote", "circle_article_like" -> {
                bean.circleArticle?.let {
                    // Video cover wins over the first picture, and with neither the URL is an
                    // empty string. Visibility depends only on whether picUrl is empty, and the
                    // text is always set, though it shows only when the image is hidden.
                    val picUrl = when {
                        it.hasVideo() -> it.video?.picUrl
                        it.hasImage() -> it.picUrls[0].url
                        else -> ""
                    }
                    thumbImage.visibility = if (TextUtils.isEmpty(picUrl)) View.GONE else View.VISIBLE
                    thumbText.visibility = if (TextUtils.isEmpty(picUrl)) View.VISIBLE else View.GONE
                    // A null picUrl, possible when the video has no picUrl, stops in loadImage; an
                    // empty string still reaches the image loader.
                    loadImage(thumbImage, picUrl)
                    thumbText.text = it.content
                }
            }
            "qiushi_comment_like" -> {
                bean.comment?.let {
                    if (it.hasImage()) {
                        thumbImage.visibility = View.VISIBLE
                        thumbText.visibility = View.GONE
                        loadImage(thumbImage, it.image.imageUrl)
                    } else {
                        thumbImage.visibility = View.GONE
                        thumbText.visibility = View.VISIBLE
                        thumbText.text = it.content

                    }
                }
            }
            "circle_comment_like" -> {
                bean.circleComment?.let {
                    // hasImage decides both visibilities, so exactly one of image and text is
                    // shown. The small image URL is loaded only when an image exists.
                    thumbText.visibility = if (it.hasImage()) View.GONE else View.VISIBLE
                    thumbImage.visibility = if (it.hasImage()) View.VISIBLE else View.GONE
                    if (it.hasImage()) {
                        loadImage(thumbImage, it.smallImage.imageUrl)
                    } else {
                        thumbText.text = it.content
                    }
                }
            }
            else -> {
                // Any notice type not listed above gets no thumbnail at all.
                thumb.visibility = View.GONE
            }
        }
    }

    private fun getContentStr(bean: LikeAndVoteNoticeBean): SpannableStringBuilder {
        // The time is colored with the night or day secondary text color, picked when the sentence
        // is built.
        var colorSpan = ForegroundColorSpan(ContextCompat.getColor(context,
                if (UIHelper.isNightTheme()) R.color.secondaryText_night else R.color.secondaryText))
        var styleSpan = StyleSpan(Typeface.BOLD)
        // updatedAt is multiplied by 1000 before formatting. For example, 1700000000 becomes
        // 1700000000000.
        var timeStr = TimeUtils.getFormattingTimeStr((bean.updatedAt * 1000))
        var info: SpannableStringBuilder? = null
        // Counts 1, 2 and 3 each have their own layout. Every other value goes to the "more"
        // builder; for example, userCount 7 gives the phrase 其余5位糗友.
        if (bean.userCount == 1) {
            info = createSingleCountDescription(bean, timeStr, styleSpan, colorSpan)
        } else if (bean.userCount == 2) {
            info = createDoubleCountDescription(bean, timeStr, styleSpan ,colorSpan)
        } else if (bean.userCount == 3) {
            info = createThreeCountDescription(bean, timeStr, styleSpan, colorSpan)
        } else {
            info = createMoreCountDescription(bean, timeStr, styleSpan, colorSpan)
        }
        // Every branch above assigns info, so the non-null assertion always holds here.
        return info!!
    }

    /**
     * Layout is name, space, noticeContent, space, time. The first userList entry is read, so the
     * list must hold at least one user.
     */
    private fun createSingleCountDescription(bean: LikeAndVoteNoticeBean, timeString: String, styleSpan : StyleSpan, colorSpan : ForegroundColorSpan): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder(bean.userList[0].userName)
                .append(blankSpace)
                .append(bean.noticeContent)
                .append(blankSpace)
                .append(timeString)
        // CharacterStyle.wrap makes a new wrapper each time. Calling setSpan again with the same
        // span object would move it rather than add a second range, so wrapping lets one styleSpan
        // and colorSpan serve several ranges.
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), 0, bean.userList[0].userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The time range is measured from the end, so it stays right whatever the length of the
        // name or noticeContent. For example, a total length 20 with a 5-char time colors 15..20.
        spanBuilder.setSpan(CharacterStyle.wrap(colorSpan), spanBuilder.length - timeString.length, spanBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable span covers exactly the bold name range, 0 to the name's length.
        spanBuilder.setSpan(UserClickableSpan(context, bean.userList[0].userId, bean.circleArticle?.isAudioType() ?: false), 0, bean.userList[0].userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanBuilder
    }

    /**
     * Builds "name1、name2 noticeContent time" and reads userList[0] and userList[1].
     */
    private fun createDoubleCountDescription(bean: LikeAndVoteNoticeBean,timeString: String, styleSpan : StyleSpan, colorSpan : ForegroundColorSpan): SpannableStringBuilder {

        val user1 = bean.userList[0]
        val user2 = bean.userList[1]

        val spanBuilder = SpannableStringBuilder(user1.userName)
                .append(separate)
                .append(user2.userName)
                .append(blankSpace)
                .append(bean.noticeContent)
                .append(blankSpace)
                .append(timeString)
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), 0, user1.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The second name starts after the first name and the separator. For example, "Ann" and
        // "Bo" give a range of 4..6.
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), user1.userName.length + separate.length, user1.userName.length + separate.length + user2.userName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanBuilder.setSpan(CharacterStyle.wrap(colorSpan), spanBuilder.length - timeString.length, spanBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        spanBuilder.setSpan(UserClickableSpan(context, user1.userId, bean.circleArticle?.isAudioType() ?: false), 0, user1.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each name gets its own UserClickableSpan carrying that user's id.
        spanBuilder.setSpan(UserClickableSpan(context, user2.userId, bean.circleArticle?.isAudioType() ?: false), user1.userName.length + separate.length, user1.userName.length + separate.length + user2.userName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spanBuilder
    }

    /**
     * Builds "name1、name2 和 name3 noticeContent time" and reads the first three users.
     */
    private fun createThreeCountDescription(bean: LikeAndVoteNoticeBean,timeString: String, styleSpan : StyleSpan, colorSpan : ForegroundColorSpan): SpannableStringBuilder {
        val user1 = bean.userList[0]
        val user2 = bean.userList[1]
        val user3 = bean.userList[2]

        val spanBuilder = SpannableStringBuilder(user1.userName)
                .append(separate)
                .append(user2.userName)
                .append(blankSpace)
                .append(andCharacter)
                .append(blankSpace)
                .append(user3.userName)
                .append(blankSpace)
                .append(bean.noticeContent)
                .append(blankSpace)
                .append(timeString)
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), 0, user1.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), user1.userName.length + separate.length, user1.userName.length + separate.length + user2.userName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // The third name starts after name1, separate, name2, two blankSpace characters and
        // andCharacter. For "Ann、Bo 和 Cy" that is 3+1+2+2+1 = 9, and the range ends at 11.
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), user1.userName.length + separate.length + user2.userName.length + blankSpace.length*2 + andCharacter.length, user1.userName.length + separate
                .length + user2.userName.length + blankSpace.length*2 + andCharacter.length + user3.userName
                .length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanBuilder.setSpan(CharacterStyle.wrap(colorSpan), spanBuilder.length - timeString.length, spanBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(UserClickableSpan(context, user1.userId, bean.circleArticle?.isAudioType() ?: false), 0, user1.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(UserClickableSpan(context, user2.userId, bean.circleArticle?.isAudioType() ?: false), user1.userName.length + separate.length, user1.userName.length + separate.length + user2.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The three clickable ranges match the three bold ranges exactly.
        spanBuilder.setSpan(UserClickableSpan(context, user3.userId, bean.circleArticle?.isAudioType() ?: false), user1.userName.length + separate.length + user2.userName.length + blankSpace.length*2 + andCharacter
                .length, user1.userName.length + separate.length + user2.userName.length + blankSpace.length*2 + andCharacter.length + user3.userName
                .length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanBuilder
    }

    /**
     * Names only the first two users and sums up the rest as a count, built from userCount minus
     * 2.
     */
    private fun createMoreCountDescription(bean: LikeAndVoteNoticeBean,timeString: String, styleSpan : StyleSpan, colorSpan : ForegroundColorSpan): SpannableStringBuilder {
        val user1 = bean.userList[0]
        val user2 = bean.userList[1]

        val spanBuilder = SpannableStringBuilder(user1.userName)
                .append(separate)
                .append(user2.userName)
                .append(blankSpace)
                .append(andCharacter)
                .append(blankSpace)
                .append("其余")
                .append((bean.userCount - 2).toString())
                .append("位糗友")
                .append(blankSpace)
                .append(bean.noticeContent)
                .append(blankSpace)
                .append(timeString)
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), 0, user1.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), user1.userName.length + separate.length, user1.userName.length + separate.length + user2.userName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // The bold range covers 其余, the count and 位糗友. For "Ann", "Bo" and userCount 5, it starts
        // at 9 and runs 2+1+3 = 6 characters to 15.
        spanBuilder.setSpan(CharacterStyle.wrap(styleSpan), user1.userName.length + separate.length + user2.userName.length + blankSpace.length*2 + andCharacter
                .length, user1.userName.length + separate.length + user2.userName.length + blankSpace.length*2 + andCharacter
                .length + "其余".length + (bean.userCount - 2).toString().length + "位糗友".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanBuilder.setSpan(CharacterStyle.wrap(colorSpan), spanBuilder.length - timeString.length, spanBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(UserClickableSpan(context, user1.userId, bean.circleArticle?.isAudioType() ?: false), 0, user1.userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(UserClickableSpan(context, user2.userId, bean.circleArticle?.isAudioType() ?: false), user1.userName.length + separate.length, user1.userName.length + separate.length + user2.userName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // The ids depend on the type. Article notices give an article id and no comment id;
        // qiushi_comment_like gives both; circle_comment_like gives only the comment id.
        var articleId: String? = when (bean.noticeType) {
            "circle_article_like", "circle_article_vote" -> bean.circleArticle?.id
            "qiushi_article_like", "qiushi_comment_like" -> bean.article?.id
            else -> null
        }
        var commentId: String? = when (bean.noticeType) {
            "qiushi_comment_like" -> bean.comment?.id
            "circle_comment_like" -> bean.circleComment?.id
            else -> null
        }
        // The "more users" phrase uses the same range as its bold span, and a click opens
        // MoreUserActivity with the type, the ids and the audio flag.
        spanBuilder.setSpan(MoreUsersClickableSpan(context,
                bean.noticeType, articleId, commentId, bean.circleArticle?.isAudioType() ?: false),
                user1.userName.length + separate.length + user2.userName.length + blankSpace.length*2 + andCharacter
                .length, user1.userName.length + separate.length + user2.userName.length + blankSpace.length*2 + andCharacter
                .length + "其余".length + (bean.userCount - 2).toString().length + "位糗友".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spanBuilder
    }

    private fun loadImage(image: ImageView?, url: String?) {
        // Returns quietly when either the view or the URL is null. An empty URL is still passed
        // on.
        if (image == null || url == null) return

        // Every loaded thumbnail gets the ARTICLE tile background from TileBackground.
        FrescoImageloader.displayImage(image, url, TileBackground.getBackgroud(context, TileBackground.BgImageType.ARTICLE)
                , false)
    }

    /**
     * A click on a user name opens that user's profile. When isaAudio is set it shows the same
     * negative toast as the avatar click instead.
     */
    class UserClickableSpan(val context: Context, val userId: String, val isaAudio: Boolean) : NoUnderlineClickableSpan() {
        override fun onClick(widget: View) {
            if (isaAudio) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "树洞不能查看别人的主页哦", 0).show()
            } else {
                UserHomeActivity.launch(context, userId,UserHomeActivity.FANS_ORIGINS[0])
            }
        }
    }

    /**
     * Holds the type and ids chosen in createMoreCountDescription; either id may be null.
     */
    class MoreUsersClickableSpan(val context: Context,val noticeType: String, val articleId: String?, val commentId: String?
                                 , val isAudio : Boolean) : NoUnderlineClickableSpan() {
        override fun onClick(widget: View) {
            MoreUserActivity.launch(context, noticeType, articleId, commentId, isAudio)
        }
    }

    /**
     * Supplies the row layout, which must contain every view id looked up in onCreate.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_like_and_vote
    }
}
