/*
 * Builds the string-to-string parameter maps that analytics events carry, and sends those events
 * through a shared reporting object. The static helpers turn articles, comments, push messages,
 * activities and fragment class names into fixed keys, mostly ending in "_var", and fixed string
 * values, with "unknow" standing in for absent data. Callers get the reporter from getInstance,
 * which creates a DefaultStatistic once. Each event, user or page-variable call on it passes to a
 * ForwardListener, which hands it to every registered backend; here that is a single GrowingIO
 * backend that turns the call into a GrowingIO track or variable call.
 */
package qsbk.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.collection.GrowingIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.activity.NewImageViewer;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.business.push.QBPushMessage;
import qsbk.app.fragments.OthersQiuShiFragment;
import qsbk.app.fragments.SearchResultFragment;
import qsbk.app.me.MyProfileFragment;
import qsbk.app.model.me.UserInfo;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.across.AcrossFragment;
import qsbk.app.qarticle.detail.slide.SlideActivity;
import qsbk.app.qarticle.essence.EssenceFragment;
import qsbk.app.qarticle.follow.FollowFragment;
import qsbk.app.qarticle.image.HotImageFragment;
import qsbk.app.qarticle.subscribe.SubscribeFragment;
import qsbk.app.qarticle.text.HotTextFragment;
import qsbk.app.qarticle.topic.QiushiTopicFragment;
import qsbk.app.qarticle.topic.QiushiTopicTabFragment;
import qsbk.app.qarticle.video.VideoFragment;
import qsbk.app.qycircle.audiotreehole.list.AudioTreeHoleCircleFragment;
import qsbk.app.qycircle.detail.CircleArticleActivity;
import qsbk.app.qycircle.detail.VideoImmersionCircleActivity;
import qsbk.app.qycircle.follow.FollowCircleFragment;
import qsbk.app.qycircle.nearby.NearbyCircleFragment;
import qsbk.app.qycircle.topic.CircleTopicsFragment;

public abstract class Statistic {

    /**
     * Browse-type values that getReportArticleType returns for known list fragments; the trailing
     * comments give the screen each one labels.
     */
    public static final String ARTICLE_SHOW_MODE_FOLLOW = "follow";//"首页关注tab";
    public static final String ARTICLE_SHOW_MODE_SUGGEST = "suggest";   //"首页推荐tab";
    public static final String ARTICLE_SHOW_MODE_VIDEO = "video";    // "首页视频tab";
    public static final String ARTICLE_SHOW_MODE_FULLTEXT = "fulltext";  // "首页text tab";
    public static final String ARTICLE_SHOW_MODE_IMAGESHOT = "imageshot"; // "首页图片tab";
    public static final String ARTICLE_SHOW_MODE_DAY = "day"; //"首页精华tab";
    public static final String ARTICLE_SHOW_MODE_QIUSHI_TOPIC = "qiushi_topic"; //"段子话题";
    public static final String ARTICLE_SHOW_MODE_HISTORY = "history"; //"跨世代"
    public static final String ARTICLE_SHOW_MODE_USER_HOME = "user_home";//个人中心主页
    public static final String ARTICLE_SHOW_MODE_SEARCH_RESULT = "search_result";//搜索结果
    public static final String ARTICLE_SHOW_MODE_TOPIC_DETAIL = "topic_detail";//话题详情
    /**
     * Browse-type values for circle lists, returned by getCircleBrowseType and getAdBrowseType.
     */
    public static final String CIRCLE_NEARBY = "qbf_nearby"; //"附近";
    public static final String CIRCLE_FOLLOW = "qbf_follow"; //"关注";
    public static final String CIRCLE_TOPIC = "qbf_topic"; //"话题";
    public static final String CIRCLE_SHUDONG = "qbf_shudong"; //"树洞";

    /**
     * Browse-type values for circle detail screens; getStatBrowseTypeByActivity returns
     * CIRCLE_QBF_DETAIL and CIRCLE_QBF_IMMERSIVE.
     */
    public static final String CIRCLE_QBF_DETAIL = "qbf_detail";
    public static final String CIRCLE_QBF_IMMERSIVE = "qbf_immersive";
    public static final String CIRCLE_QBF_IMAGE = "qbf_image";
    public static final String CIRCLE_QBF_TOPIC_DETAIL = "qbf_topic_detail";
    public static final String CIRCLE_QBF_USER_HOME = "qbf_user_home";
    /**
     * Media-format values produced by the getStatisticType overloads; UNKNOW is the placeholder
     * for any absent field or an empty name.
     */
    public static final String PIC = "pic";
    public static final String GIF = "gif";
    public static final String WORD = "word";
    public static final String AD_TYPE_58 = "58";
    public static final String ME = "me";
    public static final String UNKNOW = "unknow";
    public static final String VIDEO = "video";
    public static final String QB_COMMENT_IMAGE = "comment_image";
    public static final String QB_IM_IMAGE = "im_image";
    /**
     * Event ids passed as the eventId argument of onEvent.
     */
    public static final String EVENT_ID_ARTICLE_CLICK = "articleClick";
    public static final String EVENT_ID_ARTICLE_SHOW = "articleShow";
    public static final String EVENT_ID_COMMENT_ENTER_CLICK = "commentEnterClick";
    public static final String EVENT_ID_COMMENT_ENTER_SHOW = "commentEnterShow";
    public static final String EVENT_ID_SCREEN_SHOT = "screenShot";
    public static final String EVENT_ID_SCREEN_SHOT_SHARE = "screenShotShare";
    public static final String EVENT_ID_GO_LIVE = "liveOpen"; //'go live event'
    public static final String EVENT_ID_ADOLESCENT_MODE = "teenagerMode"; //'adolescent mode event'
    public static final String EVENT_ID_LIST_CONTENT_REFRESH = "contentRefresh";//refresh technical

    /**
     * Generic browse-type values; MODE_OTHER is the fallback of the circle and ad mappings, and
     * MODE_LIST is the fallback of getStatBrowseTypeByActivity.
     */
    public static final String MODE_OTHER = "other";
    public static final String MODE_IMAGE_FLOAT = "image_float";
    public static final String MODE_IMMERSIVE = "immersive";
    public static final String MODE_IMMERSIVE_FLOAT = "immersive_float";
    public static final String MODE_IMMERSIVE_ACTIONBAR = "immersive_actionbar";
    public static final String MODE_LIST = "list";
    public static final String MODE_IMAGE = "image";
    public static final String MODE_DETAIL = "detail";
    public static final String MODE_DYNAMIC_DETAIL = "dynamic_detail";
    public static final String MODE_NOTIFICATION = "notification";
    public static final String MODE_USER_HOME = "user_home";
    /**
     * Article formats that getStatisticType(Article) reads: "image" is reported as PIC, and
     * "multi" is passed through as is.
     */
    private static final String IMAGE = "image";
    private static final String MULTI = "multi";
    /**
     * Lazily created by getInstance and shared by every caller afterwards.
     */
    private static Statistic instance;

    /**
     * Event id, parameter keys and values for the live tab click event: PARAM_LAND_PLACE takes one
     * of the VALUE_PLACE_* values, and PARAM_TAB_TYPE takes one of the VALUE_TYPE_* values.
     */
    public interface LiveTabClick {
        String VALUE_PLACE_HOME_PAGE = "homePage";//首页操作
        String VALUE_PLACE_LIVE_ROOM = "liveRoom";//直播间操作
        String VALUE_TYPE_ANCHOR_HEAD = "anchorHead";//主播头像
        String VALUE_TYPE_LIVE_ICON = "liveIcon";//直播图标
        String EVENT_ID = "remixTabClick";
        String PARAM_LAND_PLACE = "landPlace_var";
        String PARAM_TAB_TYPE = "tabType_var";
    }

    /**
     * Parameter key and its two values for the EVENT_ID_ADOLESCENT_MODE event.
     */
    public interface AdolescentMode {
        String OPERATION_TYPE = "operationType_var";
        String TYPE_ENTER = "enter";
        String TYPE_QUIT = "quit";
    }

    /**
     * Merges comment fields and article fields into one map. The article map already sets
     * passiveUserId_var to the article author, but the put after the merges replaces it: it
     * becomes the comment author, or "unknow" when comment is null, even if an article was given.
     * A non-null comment must have a non-null user.
     */
    public static HashMap<String, String> getStatisticParams(Comment comment, Article article, String browseType) {
        HashMap<String, String> data = new HashMap<>();
        if (comment != null) {
            data.putAll(getCommentStatistic(comment));
        }
        if (article != null) {
            data.putAll(getStatisticParams(article, browseType));
        }
        data.put("passiveUserId_var", comment != null ? comment.user.userId : UNKNOW);
        return data;
    }

    /**
     * 统计埋点
     */
    public static HashMap<String, String> getCommentCreateStatistic(Comment comment, Article article, String browseType, String passiveUserId) {
        // Same merge as getStatisticParams(Comment, Article, String), except that
        // passiveUserId_var takes the caller's passiveUserId, overwriting the article author set
        // by the merge. The value may be null, because HashMap accepts null values.
        HashMap<String, String> data = new HashMap<>();
        if (comment != null) {
            data.putAll(getCommentStatistic(comment));
        }
        if (article != null) {
            data.putAll(getStatisticParams(article, browseType));
        }
        data.put("passiveUserId_var", passiveUserId);
        return data;
    }

    /**
     * Always returns both keys; with a null comment both hold "unknow".
     */
    public static HashMap<String, String> getCommentStatistic(Comment comment) {
        HashMap<String, String> data = new HashMap<>();
        data.put("commentId_var", comment != null ? comment.id : UNKNOW);
        data.put("commentType_var", comment != null ? getStatisticType(comment) : UNKNOW);
        return data;
    }

    /**
     * browseType_var is always present, even for a null article. The article keys appear only for
     * a non-null article, and passiveUserId_var then falls back to "unknow". A non-null article
     * must have a non-null user. src is turned into text by string concatenation, so an int 3
     * becomes "3".
     */
    public static HashMap<String, String> getStatisticParams(Article article, String browseType) {
        HashMap<String, String> data = new HashMap<>();
        if (article != null) {
            data.put("topicType_var", article.hasQiushiTopic() ? article.qiushiTopic.content : UNKNOW);
            data.put("mediaFormat_var", getStatisticType(article));
            data.put("articleId_var", article.id);
            data.put("src_var", article.src + "");
        }
        data.put("browseType_var", browseType);
        data.put("passiveUserId_var", article != null ? article.user.userId : UNKNOW);
        return data;
    }

    /**
     * Same article keys as getStatisticParams(Article, String), but it never adds browseType_var
     * or passiveUserId_var; a null article yields an empty map.
     */
    public static HashMap<String, String> getPublishParams(Article article) {
        HashMap<String, String> data = new HashMap<>();
        if (article != null) {
            data.put("topicType_var", article.hasQiushiTopic() ? article.qiushiTopic.content : UNKNOW);
            data.put("mediaFormat_var", getStatisticType(article));
            data.put("articleId_var", article.id);
            data.put("src_var", String.valueOf(article.src));
        }
        return data;
    }

    /**
     * Extends the article map with the share channel, so a share event carries every key of a
     * browse event plus shareChannel_var.
     */
    public static HashMap<String, String> getShareParams(Article article, String browseType, String shareChannel) {
        HashMap<String, String> data = getStatisticParams(article, browseType);
        data.put("shareChannel_var", shareChannel);
        return data;
    }

    /**
     * browseType_var is always set; shareChannel_var is added only when the channel is non-empty,
     * so a screenshot without a share produces a single-key map.
     */
    public static HashMap<String, String> getScreenShotParams(String browseType, String shareChannel) {
        HashMap<String, String> data = new HashMap<>();
        data.put("browseType_var", browseType);
        if (!TextUtils.isEmpty(shareChannel))
            data.put("shareChannel_var", shareChannel);
        return data;
    }

    /**
     * Comment-entry parameters for the list screen: browseType_var is "list".
     */
    public static HashMap<String, String> getCommentEnterInListParams(String articleID) {
        return getCommentEnterParams(articleID, MODE_LIST);
    }

    /**
     * Comment-entry parameters for the immersive action bar: browseType_var is
     * "immersive_actionbar".
     */
    public static HashMap<String, String> getCommentEnterInImmersiveParams(String articleID) {
        return getCommentEnterParams(articleID, MODE_IMMERSIVE_ACTIONBAR);
    }

    /**
     * Both keys are optional and the article id goes under "article_var"; with an empty id and an
     * empty browse type the map is empty.
     */
    public static HashMap<String, String> getCommentEnterParams(String articleID, String browseType) {
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(browseType))
            data.put("browseType_var", browseType);
        if (!TextUtils.isEmpty(articleID))
            data.put("article_var", articleID);
        return data;
    }

    /**
     * Returns an empty map when the article id is empty, so no position or channel is reported
     * without an id. The position is written in decimal, e.g. 2 becomes "2".
     */
    public static HashMap<String, String> getShareSingleImageSucceedParams(String articleID, int imagePosition, String shareChannel) {
        HashMap<String, String> data = new HashMap<>();
        if (TextUtils.isEmpty(articleID)) {
            return data;
        }
        data.put("articleId_var", articleID);
        data.put("articlePos_var", imagePosition + "");
        data.put("shareChannel_var", shareChannel);
        return data;
    }

    /**
     * Returns an empty map when the article id is empty. The long arguments are divided by 1000f
     * and written as float text.
     */
    public static HashMap<String, String> getVideoPlayDurationParams(String articleID, String browseType, long videoLen, long videoEnd, long videoDur, int src) {
        HashMap<String, String> data = new HashMap<>();
        if (TextUtils.isEmpty(articleID)) {
            return data;
        }
        data.put("articleId_var", articleID);
        data.put("browseType_var", browseType);
        // For example, videoLen 12345 gives 12345 / 1000f = 12.345f, stored as "12.345".
        data.put("videoLen_var", videoLen / 1000f + "");
        data.put("videoEnd_var", videoDur / 1000f + "");
        data.put("videoDur_var", videoEnd / 1000f + "");
        data.put("src_var", String.valueOf(src));

        return data;
    }

    /**
     * Returns an empty map when the article id is empty; otherwise three keys, with src written in
     * decimal.
     */
    public static HashMap<String, String> getVideoPlayCountParams(String articleID, String browseType, int src) {
        HashMap<String, String> data = new HashMap<>();
        if (TextUtils.isEmpty(articleID)) {
            return data;
        }
        data.put("articleId_var", articleID);
        data.put("browseType_var", browseType);
        data.put("src_var", String.valueOf(src));
        return data;
    }

    /**
     * Three outcomes: a comment without an image is "word", and one with an image is "gif" or
     * "pic". The comment must be non-null.
     */
    public static String getStatisticType(Comment comment) {
        return comment.hasImage() ? (comment.isGif() ? GIF : PIC) : WORD;
    }

    /**
     * Maps article.format to a reported format. "image" is folded into "pic", and "word", "pic",
     * "video", "multi" and "gif" map to themselves. A null or unrecognised format, e.g. "audio",
     * falls through to "word", because each equals call is made on the constant. The article
     * itself must be non-null.
     */
    public static String getStatisticType(Article article) {
        if (WORD.equals(article.format)) {
            return WORD;
        } else if (PIC.equals(article.format)) {
            return PIC;
        } else if (IMAGE.equals(article.format)) {
            return PIC;
        } else if (VIDEO.equals(article.format)) {
            return VIDEO;
        } else if (MULTI.equals(article.format)) {
            return MULTI;
        } else if (GIF.equals(article.format)) {
            return GIF;
        } else {
            return WORD;
        }
    }

    /**
     * Each key is added only for a non-empty argument, so a push with no title and no content
     * reports just pushId_var, or nothing.
     */
    public static HashMap<String, String> getPushParams(String pushId, String pushTitle, String pushContent) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(pushTitle)) {
            params.put("pushTitle_var", pushTitle);
        }
        if (!TextUtils.isEmpty(pushContent)) {
            params.put("pushContent_var", pushContent);
        }
        if (!TextUtils.isEmpty(pushId)) {
            params.put("pushId_var", pushId);
        }
        return params;
    }

    /**
     * Uses the message's statistic tag as the push id and its description as the content; message
     * must be non-null.
     */
    public static HashMap<String, String> getPushParams(QBPushMessage message) {
        return getPushParams(message.getStatisticTag(), message.getTitle(), message.getDescription());
    }

    /**
     * Both keys are always put, without the "_var" suffix, and may hold null.
     */
    public static HashMap<String, String> getContentRefreshParams(String listName, String refreshType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("listName", listName);
        params.put("refreshType", refreshType);
        return params;
    }

    /**
     * Article keys appear only for a non-null article. Without a topic, topicId_var is "0" and
     * topicType_var is "unknow"; this checks qiushiTopic for null directly, not hasQiushiTopic.
     * browseType_var is always set to mode. The three optional values are added only when
     * non-empty.
     */
    public static HashMap<String, String> getArticleShowParams(Article article, String mode, String extra, String autoPlay, String autoAudio) {
        HashMap<String, String> params = new HashMap<>();
        if (article != null) {
            params.put("mediaFormat_var", getStatisticType(article));
            params.put("passiveUserId_var", article.user.userId);
            params.put("topicId_var", article.qiushiTopic == null ? "0" : "" + article.qiushiTopic.id);
            params.put("topicType_var", article.qiushiTopic == null ? UNKNOW : article.qiushiTopic.content);
            params.put("articleId_var", article.id);
            params.put("src_var", "" + article.src);
        }
        params.put("browseType_var", mode);
        if (!TextUtils.isEmpty(extra)) {
            params.put("articleShowExtra", extra);
        }
        if (!TextUtils.isEmpty(autoPlay)) {
            params.put("autoPlay", autoPlay);
        }
        if (!TextUtils.isEmpty(autoAudio)) {
            params.put("autoAudio", autoAudio);
        }
        return params;
    }

    /**
     * Matches statName against the simple class names of the list fragments. An empty or null name
     * gives "unknow". An unmatched name is returned unchanged, e.g. "VideoFragment" gives "video"
     * but "FooFragment" stays "FooFragment". Renaming one of those fragment classes changes which
     * branch it hits.
     */
    public static String getReportArticleType(String statName) {
        if (TextUtils.isEmpty(statName)) {
            return UNKNOW;
        } else if (TextUtils.equals(statName, FollowFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_FOLLOW;
        } else if (TextUtils.equals(statName, SubscribeFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_SUGGEST;
        } else if (TextUtils.equals(statName, VideoFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_VIDEO;
        } else if (TextUtils.equals(statName, HotTextFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_FULLTEXT;
        } else if (TextUtils.equals(statName, HotImageFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_IMAGESHOT;
        } else if (TextUtils.equals(statName, EssenceFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_DAY;
        } else if (TextUtils.equals(statName, QiushiTopicTabFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_QIUSHI_TOPIC;
        } else if (TextUtils.equals(statName, AcrossFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_HISTORY;
        } else if (TextUtils.equals(statName, OthersQiuShiFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_USER_HOME;
        } else if (TextUtils.equals(statName, SearchResultFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_SEARCH_RESULT;
        } else if (TextUtils.equals(statName, QiushiTopicFragment.class.getSimpleName())) {
            return ARTICLE_SHOW_MODE_TOPIC_DETAIL;
        } else {
            return statName;
        }
    }

    /**
     * Like getReportArticleType but for circle list fragments. An unmatched non-empty name becomes
     * "other", not the name itself.
     */
    public static String getCircleBrowseType(String statName) {
        if (TextUtils.isEmpty(statName)) {
            return UNKNOW;
        } else if (TextUtils.equals(statName, NearbyCircleFragment.class.getSimpleName())) {
            return CIRCLE_NEARBY;
        } else if (TextUtils.equals(statName, FollowCircleFragment.class.getSimpleName())) {
            return CIRCLE_FOLLOW;
        } else if (TextUtils.equals(statName, CircleTopicsFragment.class.getSimpleName())) {
            return CIRCLE_TOPIC;
        } else if (TextUtils.equals(statName, AudioTreeHoleCircleFragment.class.getSimpleName())) {
            return CIRCLE_SHUDONG;
        } else {
            return MODE_OTHER;
        }
    }

    /**
     * Same mapping as getCircleBrowseType plus MyProfileFragment, which gives "me"; an empty name
     * gives "unknow" and anything else "other".
     */
    public static String getAdBrowseType(String statName) {
        if (TextUtils.isEmpty(statName)) {
            return UNKNOW;
        } else if (TextUtils.equals(statName, NearbyCircleFragment.class.getSimpleName())) {
            return CIRCLE_NEARBY;
        } else if (TextUtils.equals(statName, FollowCircleFragment.class.getSimpleName())) {
            return CIRCLE_FOLLOW;
        } else if (TextUtils.equals(statName, CircleTopicsFragment.class.getSimpleName())) {
            return CIRCLE_TOPIC;
        } else if (TextUtils.equals(statName, AudioTreeHoleCircleFragment.class.getSimpleName())) {
            return CIRCLE_SHUDONG;
        } else if (TextUtils.equals(statName, MyProfileFragment.class.getSimpleName())) {
            return ME;
        } else {
            return MODE_OTHER;
        }
    }

    // 用文章信息设置页面变量
    public void onPageAddtion(final Activity activity, Article topAritcle) {
        onPageAddtion(activity, "articleId_pvar", topAritcle.id);
        onPageAddtion(activity, "topicType_pvar", topAritcle.hasQiushiTopic() ? topAritcle.qiushiTopic.content : UNKNOW);
        onPageAddtion(activity, "mediaFormat_pvar", getStatisticType(topAritcle));
    }

    /**
     * Fragment counterpart of the Activity overload, writing the same three page variables.
     */
    public void onPageAddtion(final Fragment fragment, Article topAritcle) {
        onPageAddtion(fragment, "articleId_pvar", topAritcle.id);
        onPageAddtion(fragment, "topicType_pvar", topAritcle.hasQiushiTopic() ? topAritcle.qiushiTopic.content : UNKNOW);
        onPageAddtion(fragment, "mediaFormat_pvar", getStatisticType(topAritcle));
    }

    /**
     * Creates the single DefaultStatistic on first use. The null check is repeated inside the
     * class lock so that two threads racing past the first check still produce only one instance.
     */
    public static Statistic getInstance() {
        if (instance == null) {
            synchronized (Statistic.class) {
                if (instance == null) {
                    instance = new DefaultStatistic();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters. "text" and "subscribe" are renamed first, and because TextUtils.equals
     * accepts null, a null name reaches the isEmpty check and gives "unknow" before startsWith
     * could be called on it. Any name with the "highlight" prefix, e.g. "highlight_3", collapses
     * to "highlight"; others pass through unchanged.
     */
    public static String getTransName(String name) {
        if (TextUtils.equals(name, "text")) {
            return "fulltext";
        } else if (TextUtils.equals(name, "subscribe")) {
            return "suggest";
        } else if (TextUtils.isEmpty(name)) {
            return "unknow";
        } else if (name.startsWith("highlight")) {
            return "highlight";
        }
        return name;
    }

    /**
     * The first matching instanceof wins, so a subclass of an earlier-listed activity gets that
     * activity's value. A null activity matches nothing and gives "list", as does any other
     * activity.
     */
    public static String getStatBrowseTypeByActivity(Activity activity) {
        if (activity instanceof VideoImmersionActivity2) {
            return MODE_IMMERSIVE;
        } else if (activity instanceof SlideActivity) { //文字细节页面
            return MODE_DETAIL;
        } else if (activity instanceof CircleArticleActivity) { //圈子帖子详情页面
            return CIRCLE_QBF_DETAIL;
        } else if (activity instanceof NewImageViewer) {//图片详情 混合查看页面
            return MODE_IMAGE;
        } else if (activity instanceof VideoImmersionCircleActivity) { //圈子沉浸式页面
            return CIRCLE_QBF_IMMERSIVE;
        } else {
            return MODE_LIST;
        }
    }

    /**
     * Backend contract: record an event by id alone. The overloads below add a label, one
     * key-value pair or a whole map.
     */
    public abstract void onEvent(Context context, String eventId);

    public abstract void onEvent(Context context, String eventId, String label);

    public abstract void onEvent(Context context, String eventId, String attributeKey, String attributeValue);

    public abstract void onEvent(Context context, String eventId, Map<String, String> attributeValue);

    /**
     * Backend contract: attach the user's id and profile attributes to later events.
     */
    public abstract void onUser(Context context, UserInfo userInfo);

    /**
     * Backend contract: set a variable scoped to the given page rather than to one event.
     */
    public abstract void onPageAddtion(Activity activity, String attributeKey, String attributeValue);

    public abstract void onPageAddtion(Fragment fragment, String attributeKey, String attributeValue);


    /**
     * Backend that forwards every call to the GrowingIO SDK. Each call is wrapped in try/catch, so
     * an SDK exception is printed and never reaches the caller.
     */
    static class GrowingIoStaticstic extends Statistic {
        @Override
        public void onEvent(Context context, String eventId) {
            try {
                GrowingIO.getInstance().track(eventId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(Context context, String eventName, String label) {
            // The label is stored under the fixed attribute key "value".
            JSONObject attributes = new JSONObject();
            try {
                attributes.put("value", label);
                GrowingIO.getInstance().track(eventName, attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(Context context, String eventId, String key, String value) {
            JSONObject attributes = new JSONObject();
            try {
                attributes.put(key, value);
                GrowingIO.getInstance().track(eventId, attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty or null values are replaced with "unknow" before being sent. A null or empty map
         * still tracks the event, with no attributes.
         */
        @Override
        public void onEvent(Context context, String eventId, Map<String, String> variables) {
            JSONObject attributes = new JSONObject();
            try {
                if (variables != null && variables.size() > 0) {
                    for (String key : variables.keySet()) {
                        String value = variables.get(key);
                        if (TextUtils.isEmpty(value)) {
                            value = UNKNOW;
                        }
                        attributes.put(key, value);
                    }
                }
                GrowingIO.getInstance().track(eventId, attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUser(Context context, UserInfo userInfo) {
            if (userInfo != null) {
                try {
                    GrowingIO.getInstance().setUserId(userInfo.userId);
                    GrowingIO.getInstance().setPeopleVariable("nickName_ppl", userInfo.userName);
                    long millisTime = userInfo.getCreateTimeMillis();
                    if (millisTime > 0) {
                        String registerTime = DateUtil.getYYYYMMdd(millisTime);
                        GrowingIO.getInstance().setPeopleVariable("regTime_ppl", registerTime);
                    }
                    if (userInfo.age > 0 && userInfo.qiubaiAge > 0) {
                        GrowingIO.getInstance().setPeopleVariable("location_ppl", TextUtils.isEmpty(userInfo.haunt) ? UNKNOW : userInfo.haunt);
                        GrowingIO.getInstance().setPeopleVariable("age_ppl", userInfo.age + "");
                        GrowingIO.getInstance().setPeopleVariable("qiuAge_ppl", userInfo.getQiubaiAgeMonth());
                        GrowingIO.getInstance().setPeopleVariable("marriageStatus_ppl", userInfo.getEmotionDesc());
                        GrowingIO.getInstance().setPeopleVariable("constellation_ppl", userInfo.astrology);
                        GrowingIO.getInstance().setPeopleVariable("occupation_ppl", userInfo.job);
                        GrowingIO.getInstance().setPeopleVariable("homeTown_ppl", userInfo.hometown);
                        GrowingIO.getInstance().setPeopleVariable("gender_ppl", userInfo.getGenderString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageAddtion(Activity activity, String attributeKey, String attributeValue) {
            try {
                GrowingIO.getInstance().setPageVariable(activity, attributeKey, attributeValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageAddtion(Fragment fragment, String attributeKey, String attributeValue) {
            try {
                GrowingIO.getInstance().setPageVariable(fragment, attributeKey, attributeValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fan-out reporter: each call goes to every registered Statistic. The list is walked by index
     * from the end, so the most recently added backend is called first.
     */
    static class ForwardListener extends Statistic {
        List<Statistic> statistics = new ArrayList<>();

        /**
         * No duplicate check: adding the same backend twice makes it receive each call twice.
         */
        public void addStatistic(Statistic statistic) {
            statistics.add(statistic);
        }

        /**
         * Removes one occurrence, matched by equals.
         */
        public void removeStatistic(Statistic statistic) {
            statistics.remove(statistic);
        }

        @Override
        public void onEvent(Context context, String eventId) {
            if (null != statistics) {
                for (int i = statistics.size() - 1; i >= 0; --i) {
                    statistics.get(i).onEvent(context, eventId);
                }
            }
        }

        @Override
        public void onEvent(Context context, String eventId, String label) {
            if (null != statistics) {
                for (int i = statistics.size() - 1; i >= 0; --i) {
                    statistics.get(i).onEvent(context, eventId, label);
                }
            }
        }

        @Override
        public void onEvent(Context context, String eventId, String key, String value) {
            if (null != statistics) {
                for (int i = statistics.size() - 1; i >= 0; --i) {
                    statistics.get(i).onEvent(context, eventId, key, value);
                }
            }
        }

        @Override
        public void onEvent(Context context, String eventId, Map<String, String> variables) {
            if (null != statistics) {
                for (int i = statistics.size() - 1; i >= 0; --i) {
                    statistics.get(i).onEvent(context, eventId, variables);
                }
            }
        }

        @Override
        public void onUser(Context context, UserInfo userInfo) {
            if (null != statistics) {
                for (int i = statistics.size() - 1; i >= 0; --i) {
                    statistics.get(i).onUser(context, userInfo);
                }
            }
        }

        @Override
        public void onPageAddtion(Activity activity, String attributeKey, String attributeValue) {
            if (null != statistics) {
                for (int i = statistics.size() - 1; i >= 0; --i) {
                    statistics.get(i).onPageAddtion(activity, attributeKey, attributeValue);
                }
            }
        }

        @Override
        public void onPageAddtion(Fragment fragment, String attributeKey, String attributeValue) {
            if (null != statistics) {
                for (int i = statistics.size() - 1; i >= 0; --i) {
                    statistics.get(i).onPageAddtion(fragment, attributeKey, attributeValue);
                }
            }
        }
    }

    /**
     * The type getInstance creates. Every call passes through to a ForwardListener that the
     * constructor fills with a single GrowingIO backend.
     */
    static class DefaultStatistic extends Statistic {
        ForwardListener forwardListener;

        /**
         * Registration happens here, so the GrowingIO backend is active from the moment the
         * instance exists.
         */
        public DefaultStatistic() {
            forwardListener = new ForwardListener();
            forwardListener.addStatistic(new GrowingIoStaticstic());
        }

        @Override
        public void onEvent(Context context, String eventId) {
            forwardListener.onEvent(context, eventId);
        }

        @Override
        public void onEvent(Context context, String eventId, String label) {
            forwardListener.onEvent(context, eventId, label);
        }

        @Override
        public void onEvent(Context context, String eventId, String key, String value) {
            forwardListener.onEvent(context, eventId, key, value);
        }

        @Override
        public void onEvent(Context context, String eventId, Map<String, String> variables) {
            forwardListener.onEvent(context, eventId, variables);
        }


        @Override
        public void onUser(Context context, UserInfo userInfo) {
            forwardListener.onUser(context, userInfo);
        }

        @Override
        public void onPageAddtion(Activity activity, String attributeKey, String attributeValue) {
            forwardListener.onPageAddtion(activity, attributeKey, attributeValue);
        }

        @Override
        public void onPageAddtion(Fragment fragment, String attributeKey, String attributeValue) {
            forwardListener.onPageAddtion(fragment, attributeKey, attributeValue);
        }
    }
}
