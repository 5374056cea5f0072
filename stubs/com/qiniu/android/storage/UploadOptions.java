/*
 * A null params map becomes an empty map and a null MIME type becomes application/octet-stream.
 * The checkCrc argument is dropped.
 */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Qiniu's per-upload options (com.qiniu.android.storage), which no registry serves. */
public final class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params != null ? params : new HashMap<>();
        this.mimeType = mimeType != null ? mimeType : "application/octet-stream";
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
