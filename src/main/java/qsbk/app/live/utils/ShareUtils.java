/*
 * Builds a share payload for the app itself. It generates a CommonVideo from 0L whose Share holds
 * a download-page link ending in this package name, plus a title, caption and picture URL taken
 * from string resources.
 */
package qsbk.app.live.utils;

import android.content.Context;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.Share;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;

public class ShareUtils {
    public static CommonVideo getAppShare() {
        Context context =AppUtils.getInstance().getAppContext();
        CommonVideo share = CommonVideo.generate(0L);
        share.share = new Share();
        share.share.url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + context.getPackageName();
        share.share.title = context.getString(R.string.share_title);
        share.share.caption = context.getString(R.string.share_desc);
        share.picUrl = context.getString(R.string.share_pic_url);
        return share;
    }
}
