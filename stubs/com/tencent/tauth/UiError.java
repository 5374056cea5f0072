// Stand-in for the QQ open SDK's com.tencent.tauth.UiError (no registry serves the QQ SDK):
// the error a QQ request answers with.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
