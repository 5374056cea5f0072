/*
 * Builds absolute image URLs from a relative file name and a user id by filling a format template
 * from Constants with uid/10000, the uid, a size label ("thumb", "medium" or "small") and the file
 * name. Most builders rewrite a ".jpg" name to ".webp" first. The IUser overloads return a URL the
 * user already carries if there is one, and otherwise fall through to the string builders. Medium
 * avatar URLs are memoized in a shared LRU cache, and the user-cache variant first looks up the
 * uid in QbUserCache.
 */
package qsbk.app.utils;

import android.text.TextUtils;

import androidx.collection.LruCache;

import qsbk.app.Constants;
import qsbk.app.model.me.IUser;

/**
 * 图片的相对url需要在返回给界面之前转换为绝对url
 */
public class QbImageHelper {
    /**
     * Holds built medium avatar URLs keyed by "uid:icon". Because sizeOf returns the value's byte
     * length, 2048 bounds the total bytes of cached URLs, not the number of entries.
     */
    private static LruCache<String, String> sAbsUrlCache = new LruCache<String, String>(2048) {
        @Override
        protected int sizeOf(String key, String value) {
            return value.getBytes().length;
        }
    };

    /**
     * A null user yields null, and a non-empty thumbUrl is returned without being rebuilt.
     */
    public static String absoluteUrlOfMediumUserIcon(IUser user) {
        if (user == null)
            return null;

        if (!TextUtils.isEmpty(user.thumbUrl())) {
            return user.thumbUrl();
        }

        return absoluteUrlOfMediumUserIcon(user.icon(), user.uid());
    }


    /**
     * 通过UserCache来获取用户头像，如果未知，则用当前传入
     */
    public static String absoluteUrlOfMediumUserIconWithUserCache(String icon, String uid) {
        // An empty uid makes QbUserCache.get return null, and a null user yields null, so both
        // cases fall back to the passed icon.
        String absoluteUrl = absoluteUrlOfMediumUserIcon(QbUserCache.get(uid));
        if (TextUtils.isEmpty(absoluteUrl)) {
            absoluteUrl = absoluteUrlOfMediumUserIcon(icon, uid);
        }
        return absoluteUrl;
    }

    /**
     * 获取中等的头像
     */
    public static String absoluteUrlOfMediumUserIcon(String icon, String uid) {
        // A blank icon, the literal text "null" in any case with spaces trimmed, or an empty uid
        // all yield null.
        if (TextUtils.isEmpty(icon) || "null".equalsIgnoreCase(icon.trim())
                || TextUtils.isEmpty(uid))
            return null;

        // The key uses the icon as passed, before the .jpg rewrite.
        String cacheKey = uid + ":" + icon;
        String absoluteUrl = sAbsUrlCache.get(cacheKey);
        if (absoluteUrl != null && absoluteUrl.length() > 0) {
            return absoluteUrl;
        }

        // For example "a1.jpg" becomes "a1.webp". The length check leaves a bare ".jpg" unchanged.
        if(icon.length()>4 && icon.endsWith(".jpg")){
            icon=icon.substring(0,icon.length()-4)+".webp";
        }
        // For uid "123456" the first argument is 12. A uid that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        absoluteUrl = String.format(Constants.ARATAR_URL, (Integer.valueOf(uid) / 10000), uid,
                "thumb", icon);

        sAbsUrlCache.put(cacheKey, absoluteUrl);
        return absoluteUrl;
    }

    public static String absoluteUrlOfLargeUserIcon(IUser user) {
        if (user == null)
            return null;

        if (!TextUtils.isEmpty(user.mediumUrl())) {
            return user.mediumUrl();
        }

        return absoluteUrlOfLargeUserIcon(user.icon(), user.uid());
    }


    /**
     * Same checks and rewrite as the medium builder, with the "medium" size label and no caching.
     */
    public static String absoluteUrlOfLargeUserIcon(String icon, String uid) {
        if (TextUtils.isEmpty(icon) || "null".equalsIgnoreCase(icon.trim())
                || TextUtils.isEmpty(uid))
            return null;

        if(icon.length()>4 && icon.endsWith(".jpg")){
            icon=icon.substring(0,icon.length()-4)+".webp";
        }
        return String.format(Constants.ARATAR_URL, (Integer.valueOf(uid) / 10000), uid,
                "medium", icon);
    }

    public static String absoluteUrlOfMediumContentImage(String uid, String image) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(image) || "null".equalsIgnoreCase(image.trim()))
            return null;
        // There is no length guard here, so an image named ".jpg" becomes ".webp".
        if(image.endsWith(".jpg")){
            image=image.substring(0,image.length()-4)+".webp";
        }
        return String.format(Constants.CONTENT_IMAGE_URL, Integer.valueOf(uid) / 10000, uid,
                "medium", image);
    }

    /**
     * Unlike absoluteUrlOfMediumContentImage, this keeps the file extension as given.
     */
    public static String ManageqiushiAbsoluteUrlOfMediumContentImage(String uid, String image) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(image) || "null".equalsIgnoreCase(image.trim()))
            return null;
        return String.format(Constants.CONTENT_IMAGE_URL, Integer.valueOf(uid) / 10000, uid,
                "medium", image);
    }

    public static String absoluteUrlOfSmallContentImage(String uid, String image) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(image) || "null".equalsIgnoreCase(image.trim()))
            return null;
        if(image.endsWith(".jpg")){
            image=image.substring(0,image.length()-4)+".webp";
        }
        return String.format(Constants.CONTENT_IMAGE_URL, Integer.valueOf(uid) / 10000, uid,
                "small", image);
    }

    /**
     * 为头像头饰的url加上.webp后缀（插在查询参数之前）；
     * time不为0时，只有当前时间超过time（秒）300秒之后才加后缀
     */
    public static String absoluteUrlOfCircleWebpImage(String icon, long time) {
        if (icon == null) {
            return icon;
        }

        // time is in seconds. With time 1000 the suffix is added only once currentTimeMillis
        // exceeds 1300000, while time 0 always adds it.
        boolean ret = time == 0 ? true : (System.currentTimeMillis() > (time + 300) * 1000L);
        if (ret) {
            int index = icon.indexOf("?");
            if (index != -1) {
                // For example "p/a?v=2" becomes "p/a.webp?v=2".
                icon = icon.substring(0, index) + ".webp" + icon.substring(index, icon.length());
            } else {
                icon = icon + ".webp";
            }
        }
        return icon;
    }

    public static String absoluteUrlOfGroupIcon(String url){
        // The suffix is appended at most once, and null passes through unchanged.
        if(url!=null && !url.endsWith("/format/webp")){
            url+="/format/webp";
        }
        return url;
    }
}
