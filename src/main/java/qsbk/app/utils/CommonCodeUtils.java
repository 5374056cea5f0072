package qsbk.app.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.ImageView;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.common.widget.VHeadSimpleDrawee;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.me.UserInfo;

/**
 * Code shared by the screens that show users: the avatar's head frame, the "V" of verified users,
 * links in texts, and refreshing the signed-in user.
 */
public class CommonCodeUtils {

    /** Shows the user's head frame on an avatar that can wear one; without a user, none. */
    public static void showAvatarJewelry(ImageView avatar, BaseUserInfo user) {
        if (avatar instanceof VHeadSimpleDrawee) {
            ((VHeadSimpleDrawee) avatar).setJewelry(user == null || user.isAnonymous() ? null : user.headFrame);
        }
    }

    /** Shows the "V" of a user with talents (a verified user). */
    public static void showPersonV(ImageView avatar, String talents) {
        if (avatar instanceof VHeadSimpleDrawee) {
            ((VHeadSimpleDrawee) avatar).setShowV(!TextUtils.isEmpty(talents));
        }
    }

    /** Makes the web addresses in the text tappable. */
    public static CharSequence setQiushiLink(SpannableStringBuilder text, Context context) {
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }

    /** Takes the fields of the signed-in user's profile that the server sent, and saves them. */
    public static void updateMyUserInfo(JSONObject userData) {
        UserInfo user = QsbkApp.getLoginUserInfo();
        if (user == null || userData == null) {
            return;
        }
        String token = user.token;
        user.parseJson(userData);
        if (TextUtils.isEmpty(user.token)) {
            user.token = token;
        }
        QsbkApp.getInstance().setCurrentUserToLocal();
    }
}
