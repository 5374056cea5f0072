/*
 * Builds each request with the app's Source header and the signed-in user's token, runs it
 * synchronously on core's shared OkHttp client, and returns the reply body as text. Non-2xx
 * replies and network failures both surface as QiushibaikeException. Callers must therefore run
 * these methods off the main thread and catch that one type.
 */
package qsbk.app.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.core.net.okhttp.OkHttpHelper;
import qsbk.app.model.me.UserInfo;

/**
 * Blocking requests to the app's server, on core's OkHttp client. Each request carries the app's
 * source and, for a signed-in user, the session token in the header {@value #HEADER_TOKEN}.
 */
public class HttpClient {

    public static final String HEADER_TOKEN = "Qbtoken";
    private static HttpClient sInstance;

    public static synchronized HttpClient getIntentce() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /** The message of a request that did not reach the server. */
    public static String getLocalErrorStr() {
        return "网络不给力，请稍后再试";
    }

    public String get(String url) throws QiushibaikeException {
        return execute(newRequest(url).get().build());
    }

    public String post(String url, Map<?, ?> params) throws QiushibaikeException {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // Entries with a null key or value are left out rather than sent as the text
                // "null".
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return execute(newRequest(url).post(body.build()).build());
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url)
                .header("Source", "android_" + Constants.localVersionName);
        UserInfo user = QsbkApp.getLoginUserInfo();
        // The token is read on every request, so signing in or out takes effect on the next call.
        if (user != null && user.token != null) {
            builder.header(HEADER_TOKEN, user.token);
        }
        return builder;
    }

    private String execute(Request request) throws QiushibaikeException {
        OkHttpClient client = OkHttpHelper.getOkHttpClient();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status check so that an error reply's text becomes the
            // exception message; a missing body reads as an empty string.
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new QiushibaikeException(response.code(), text);
            }
            return text;
        } catch (IOException e) {
            // Any I/O failure, including a timeout, becomes the network-unavailable code with the
            // fixed local message.
            throw new QiushibaikeException(QiushibaikeException.NETWORK_UNAVAILABLE, getLocalErrorStr(), e);
        }
    }
}
