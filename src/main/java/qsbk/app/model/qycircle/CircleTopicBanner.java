package qsbk.app.model.qycircle;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

import qsbk.app.activity.RedirectActivity;

/**
 * A banner of the circle's topics (type 4 is the weekly topic): its titles, pictures, and the
 * link it opens. JSON keys: title, sub_title, type, pic_url, big_pic_url, link.
 */
public class CircleTopicBanner implements Serializable {

    public String title;
    public String subTitle;
    public int type;
    public String picUrl;
    public String bigPicUrl;
    public String link;

    public static CircleTopicBanner fromJson(JSONObject json) {
        CircleTopicBanner banner = new CircleTopicBanner();
        banner.title = json.optString("title");
        banner.subTitle = json.optString("sub_title");
        banner.type = json.optInt("type");
        banner.picUrl = json.optString("pic_url");
        banner.bigPicUrl = json.optString("big_pic_url", banner.picUrl);
        banner.link = json.optString("link");
        return banner;
    }

    /** Opens the banner's link. */
    public void jumpTo(Context context) {
        if (!TextUtils.isEmpty(link)) {
            RedirectActivity.navigateToActivity(context, link);
        }
    }
}
