/*
 * How an upload step resumes with its task or stops with its cause.
 */
package qsbk.app.core.upload;

public interface UploadInterceptorCallback {
    void onContinue(UploadTask task);

    void onInterrupt(Throwable exception);
}
