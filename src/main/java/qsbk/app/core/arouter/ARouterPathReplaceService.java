/*
 * Rewrites route links before lookup so that several alias paths open a shared target, with an
 * added query parameter saying what to show there. The router calls forString for plain path
 * strings, which pass through unchanged, and forUri for Uri navigation, where all the mapping
 * happens. forUri tests the path against a fixed list of prefixes in order, rewrites the first
 * match through a builder that keeps the original query, and returns any other link as given.
 */
package qsbk.app.core.arouter;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.utils.TextUtils;

import qsbk.app.core.utils.LogUtils;

@Route(path = ARouterConstants.Config.PATH_REPLACE_SERVICE)
public class ARouterPathReplaceService implements PathReplaceService {

    @Override
    public void init(Context context) {
        LogUtils.d("ARouter::", "ARouter init path replace service over");
    }

    @Override
    public String forString(String path) {
        // Path strings are never rewritten, so a plain path such as /user/following reaches the
        // router unchanged; only Uri navigation is mapped.
        return path;
    }

    @Override
    public Uri forUri(Uri uri) {
        // A null Uri, or a Uri without a path, is returned as is.
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                // buildUpon copies the input's scheme, authority, path and query, so existing
                // parameters survive the rewrite; appendQueryParameter adds rather than replaces,
                // so a link that already has type or from ends up with two values for that key.
                Uri.Builder builder = uri.buildUpon();
                // startsWith matches any path beginning with the prefix, not just whole segments,
                // and the first matching branch wins. Example: /user/following?x=1 becomes
                // /user/list?x=1&type=follow.
                if (path.startsWith(ARouterConstants.Path.User.FOLLOWING)) {
                    builder.path(ARouterConstants.Path.User.LIST).appendQueryParameter(ARouterConstants.Param.Common.TYPE, ARouterConstants.Param.User.FOLLOW);
                } else if (path.startsWith(ARouterConstants.Path.User.FANS)) {
                    builder.path(ARouterConstants.Path.User.LIST).appendQueryParameter(ARouterConstants.Param.Common.TYPE, ARouterConstants.Param.User.FANS);
                } else if (path.startsWith(ARouterConstants.Path.Message.LIKE)) {
                    builder.path(ARouterConstants.Path.Message.REWARD).appendQueryParameter(ARouterConstants.Param.Common.FROM, ARouterConstants.Param.Message.ARTICLE_VOTE);
                } else if (path.startsWith(ARouterConstants.Path.Message.FOLLOW)) {
                    builder.path(ARouterConstants.Path.Message.REWARD).appendQueryParameter(ARouterConstants.Param.Common.FROM, ARouterConstants.Param.Message.USER_FOLLOW);
                } else if (path.startsWith(ARouterConstants.Path.Message.REWARD)) {
                    builder.appendQueryParameter(ARouterConstants.Param.Common.FROM, ARouterConstants.Param.Message.ARTICLE_REWARD);
                } else if (path.startsWith(ARouterConstants.Path.Live.DRAW_BOX)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL).appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.DRAW_BOX);
                } else if (path.startsWith(ARouterConstants.Path.Live.GIFT_WALL)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL).appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.GIFT_WALL);
                } else if (path.startsWith(ARouterConstants.Path.Live.SHARE)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL)
                            .appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.SHARE);
                } else if (path.startsWith(ARouterConstants.Path.Live.FOLLOW)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL).appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.FOLLOW);
                } else if (path.startsWith(ARouterConstants.Path.Live.MINING)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL).appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.MINING);
                } else if (path.startsWith(ARouterConstants.Path.Live.CRYSTAL)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL).appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.CRYSTAL);
                } else if (path.startsWith(ARouterConstants.Path.Live.TRANS_WEB)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL).appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.TRANS_WEB);
                } else if (path.startsWith(ARouterConstants.Path.Live.WEB)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL).appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.WEB);
                } else if (path.startsWith(ARouterConstants.Path.Live.HOT_DETAIL)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL);
                    if (TextUtils.isEmpty(uri.getQueryParameter(ARouterConstants.Param.Common.POS))) {
                        builder.appendQueryParameter(ARouterConstants.Param.Common.POS, "1");
                    }
                } else if (path.startsWith(ARouterConstants.Path.Live.HOT_GIFT_WALL)) {
                    builder.path(ARouterConstants.Path.Live.DETAIL);
                    if (TextUtils.isEmpty(uri.getQueryParameter(ARouterConstants.Param.Common.POS))) {
                        builder.appendQueryParameter(ARouterConstants.Param.Common.POS, "1");
                    }
                    builder.appendQueryParameter(ARouterConstants.Param.Live.NEXT, ARouterConstants.Param.Live.GIFT_WALL_ONLY_CHECKED);
                    // Example trace: /live/hot/gift_wall?url=u becomes
                    // /live/detail?url=u&pos=1&next=giftlist_only_checked&url=u, since the copied
                    // query already holds url.
                    String url = uri.getQueryParameter(ARouterConstants.Param.Web.URL);
                    if (!TextUtils.isEmpty(url)) {
                        builder.appendQueryParameter(ARouterConstants.Param.Web.URL, url);
                    }
                } else if (path.startsWith(ARouterConstants.Path.IM.LIST)) {
                    // The IM list opens as the home tab screen with tab=message.
                    builder.path(ARouterConstants.Path.Home.TAB).appendQueryParameter(ARouterConstants.Param.Home.TAB, ARouterConstants.Param.Home.MESSAGE);
                } else {
                    // Unmatched paths return the input object itself and skip the build.
                    return uri;
                }
                uri = builder.build();
            }
        }
        return uri;
    }
}
