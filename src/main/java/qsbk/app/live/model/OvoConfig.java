/*
 * Holds configuration for one-to-one calls as parsed by Gson: activities to complete before
 * applying, tips and price text, a permission prompt with a redirect link, free-card settings, and
 * an anchor's show video with its review status. Fields without @SerializedName use their Java
 * names as JSON keys.
 */
package qsbk.app.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import qsbk.app.core.model.Activity;

public class OvoConfig implements Serializable{

    @Deprecated
    public boolean callOnHold;
    public List<Activity> activities; // 申请时需要完成的活动
    public String tips; // 弹层提示
    @SerializedName("price_intro")
    public String priceIntro; // 定价说明
    @SerializedName("permission_req")
    public PermissionRequest permissionReq; // 权限开关相关提示
    @SerializedName("allow_free_card")
    public boolean allowFreeCard; // 允许使用免费卡(主播)
    @SerializedName("free_card_intro")
    public String freeCardIntro; // 免费卡说明(主播)
    @SerializedName("show_video")
    public ShowVideo showVideo; // 形象展示视频(主播下)
    @SerializedName("date_tips")
    public String dateTips;
    /**
     * Stored as an int, while the choices in priceRangeList are plain strings, so callers must
     * convert between them.
     */
    @SerializedName("my_price")
    public int myPrice; // 我的定价
    @SerializedName("price_range")
    public List<String> priceRangeList;

    public double income;

    public String cover;
    public String callOnHoldIntro;
    public String videoShowIntro;

    public static class PermissionRequest {
        public String txt; // 权限描述
        @SerializedName("rdt_url")
        public String redirectUrl; // 跳转链接
    }

    public static class ShowVideo {
        // 审核状态，见 SHOW_VIDEO_STATUS_XXX
        @SerializedName("st")
        public int status;

        @SerializedName("vurl")
        public String videoUrl; // 视频地址

        @SerializedName("preview")
        public String previewUrl; // 视频预览图片
    }

    // show video 审核状态
    public static final int SHOW_VIDEO_STATUS_DENY = 0; // 不通过
    public static final int SHOW_VIDEO_STATUS_INIT = 1; // 未提交
    public static final int SHOW_VIDEO_STATUS_SUBMIT = 2; // 未审核
    public static final int SHOW_VIDEO_STATUS_OK = 4; // 审核通过
}
