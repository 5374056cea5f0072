// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (no registry serves the QQ SDK):
// the callback of a QQ sign-in or share request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
