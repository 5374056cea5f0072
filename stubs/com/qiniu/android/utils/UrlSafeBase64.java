// Stand-in for Qiniu's Android SDK (com.qiniu.android.utils), which no registry serves: its
// URL-safe Base64 helper, done with Android's Base64.
package com.qiniu.android.utils;

import android.util.Base64;

public final class UrlSafeBase64 {
    private UrlSafeBase64() {
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
