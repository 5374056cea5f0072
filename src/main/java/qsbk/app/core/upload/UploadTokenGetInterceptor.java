/*
 * First step of the chain. When the task has a request builder and no token yet, it runs that
 * request, parses the key and token from the response and continues. A request failure interrupts
 * the chain with the server's code and message. Without a builder, or with a token already set, it
 * continues at once.
 */
package qsbk.app.core.upload;

import org.json.JSONObject;

import qsbk.app.core.net.NetworkRequestBuilder;

/**
 * <p>
 * 上传Token获取 拦截器
 * </p>
 */
public class UploadTokenGetInterceptor implements UploadInterceptor {

    @Override
    public void process(final UploadTask task, final UploadInterceptorCallback callback) {
        NetworkRequestBuilder builder = task.getUploadTokenGetBuilder();

        if (builder == null || task.hasUploadToken()) {
            callback.onContinue(task);
        } else {
            builder.onSuccess(new NetworkRequestBuilder.OnSuccess() {
                @Override
                public void call(JSONObject json) {
                    task.parseUploadToken(json);

                    callback.onContinue(task);
                }
            }).onFailed(new NetworkRequestBuilder.OnFailed() {
                @Override
                public void call(int code, String msg) {
                    callback.onInterrupt(new UploadException(code, msg));
                }
            }).request();
        }
    }
}
