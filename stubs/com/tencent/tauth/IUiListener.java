// Stand-in for QQ's open SDK (com.tencent.tauth), which no registry serves: the listener that
// hears how a call to QQ ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
