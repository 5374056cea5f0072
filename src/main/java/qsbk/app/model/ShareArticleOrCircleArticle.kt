/*
 * Wraps either a qiushi Article or a CircleArticle and derives the string labels used for sharing:
 * media type, article id, author id and topic text. Whenever qiushiArticle is non-null, every
 * getter reads it first, and circleArticle is only consulted otherwise. Nothing is cached, so
 * reassigning either field changes the next read.
 */
package qsbk.app.model

import qsbk.app.model.qarticle.Article
import qsbk.app.model.qycircle.CircleArticle

class ShareArticleOrCircleArticle(qiushiArticle: Article?, circleArticle: CircleArticle?) {

    var browseType: String? = null
    var qiushiArticle: Article? = qiushiArticle
    var circleArticle: CircleArticle? = circleArticle
    /**
     * True for a qiushi article with more than one image info, a GIF, or its own multi flag; for
     * example, two imageInfos give true.
     */
    private val isMulti: Boolean
        get() = (qiushiArticle?.imageInfos?.size ?: 0) > 1 ||
                qiushiArticle?.isGIFArticle() == true ||
                qiushiArticle?.isMulti() == true

    // Words-only wins over video, video over multi/pic.
    val media: String
        get() {
            qiushiArticle?.let {
                val isVideo = it.isVideoArticle()
                val isWord = it.isWordsOnly()
                return if (isWord == true) "word" else if (isVideo == true) "video" else if (isMulti) "multi" else "pic"
            }
            // With neither article set, the fallback is "pic".
            val article = circleArticle ?: return "pic"
            val multiPic = article.picUrls
            // Only exactly one picUrl that isImage counts as "pic"; null, empty or longer lists
            // give "multi".
            var single = if (multiPic?.size == 1) {
                val pic = multiPic?.getOrNull(0)
                if (pic?.isImage() == true) "pic" else "multi"
            } else {
                "multi"
            }
            // Word and video checks override the picture result, matching the qiushi branch's
            // priority.
            single = if (article.isWordsOnly() == true) "word" else if (article.isVideoArticle() == true) "video" else single
            return single
        }

    val articleId: String
        get() {
            // A non-null qiushiArticle with a null id yields "" without falling back to
            // circleArticle.
            qiushiArticle?.let { return it.id ?: "" }
            return circleArticle?.id ?: ""
        }
    val articleUserId: String
        get() {
            // Unlike articleId, this falls back to circleArticle when the qiushi article has no
            // user.
            qiushiArticle?.user?.let { return it.userId ?: "" }
            return circleArticle?.user?.userId ?: ""
        }
    val topicContent: String
        get() {
            // Both missing topics and null topic content give "unknow".
            if (qiushiArticle?.hasQiushiTopic() == true) {
                return qiushiArticle?.qiushiTopic?.content ?: "unknow"
            }
            if (circleArticle?.hasTopic() == true) {
                return circleArticle?.topic?.content ?: "unknow"
            }
            return "unknow"
        }
}
