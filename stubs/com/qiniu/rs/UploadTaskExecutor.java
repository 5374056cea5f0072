package com.qiniu.rs;

/** Stand-in for UploadTaskExecutor of Qiniu's old Android SDK: a running upload, which can be cancelled. */
public class UploadTaskExecutor {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
