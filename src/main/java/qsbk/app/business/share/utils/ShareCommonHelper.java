package qsbk.app.business.share.utils;

import qsbk.app.business.share.ShareUtils;

public class ShareCommonHelper {
    /**
     * The name statistics give the channel of a share code; "" for a code that is no channel.
     */
    public static String getShareChannelByCode(int code) {
        switch (code) {
            case ShareUtils.SHARE_QQ:
                return "qq";
            case ShareUtils.SHARE_QZONE:
                return "qzone";
            case ShareUtils.SHARE_WEIXIN:
                return "wechat";
            case ShareUtils.SHARE_WEIXIN_TIMELINE:
                return "moments";
            case ShareUtils.SHARE_WEIBO:
                return "weibo";
            case ShareUtils.SHARE_IM:
                return "qiubai_chat";
            case ShareUtils.SHARE_COPY_LINK:
                return "copy_link";
            default:
                return "";
        }
    }
}
