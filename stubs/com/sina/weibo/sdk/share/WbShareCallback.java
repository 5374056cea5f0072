// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback (no registry serves the
// Weibo SDK): how a share ended.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
