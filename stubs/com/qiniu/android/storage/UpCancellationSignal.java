package com.qiniu.android.storage;

/** Stand-in for Qiniu's upload cancellation check (com.qiniu.android.storage). */
public interface UpCancellationSignal {
    boolean isCancelled();
}
