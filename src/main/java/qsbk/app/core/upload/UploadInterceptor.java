package qsbk.app.core.upload;

/** One step of an upload; it calls back once, to continue with the task or to stop it. */
public interface UploadInterceptor {
    void process(UploadTask task, UploadInterceptorCallback callback);
}
