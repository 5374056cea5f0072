package com.qiniu.rs;

/** Stand-in for CallBack of Qiniu's old Android SDK: the outcome and progress of an upload. */
public abstract class CallBack {
    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onProcess(long current, long total);

    public abstract void onFailure(CallRet ret);
}
