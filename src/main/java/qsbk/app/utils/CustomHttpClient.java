package qsbk.app.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.core.net.okhttp.OkHttpHelper;
import qsbk.app.utils.okhttp.ErrorReportEventFactory;

/**
 * Requests outside the app's own API (images, third-party addresses), on core's OkHttp client with
 * the error reporting listener. It counts, per host, the requests that succeeded and failed.
 */
public class CustomHttpClient {

    private static CustomHttpClient sInstance;
    private static final Map<String, int[]> sHostReports = new ConcurrentHashMap<>();

    private final OkHttpClient mClient;

    private CustomHttpClient() {
        mClient = OkHttpHelper.getOkHttpClient().newBuilder()
                .eventListenerFactory(new ErrorReportEventFactory())
                .build();
    }

    public static synchronized CustomHttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new CustomHttpClient();
        }
        return sInstance;
    }

    public OkHttpClient getOKHttpClient() {
        return mClient;
    }

    /** Counts one request to host, as a success or a failure. */
    public static void report(String host, boolean success) {
        if (host == null) {
            return;
        }
        int[] counts = sHostReports.computeIfAbsent(host, h -> new int[2]);
        synchronized (counts) {
            counts[success ? 0 : 1]++;
        }
    }

    /** A blocking request; the reply's text, or null when there is no body. */
    public String httpRequest(String url, String body, String method, Map<String, String> headers, boolean json) throws QiushibaikeException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        RequestBody requestBody = body == null ? null : RequestBody.create(body,
                okhttp3.MediaType.parse(json ? "application/json" : "application/x-www-form-urlencoded"));
        builder.method(method, "GET".equalsIgnoreCase(method) ? null : requestBody);
        try (Response response = mClient.newCall(builder.build()).execute()) {
            report(response.request().url().host(), response.isSuccessful());
            if (!response.isSuccessful()) {
                throw new QiushibaikeException(response.code(), response.message());
            }
            return response.body() == null ? null : response.body().string();
        } catch (java.io.IOException e) {
            throw new QiushibaikeException(QiushibaikeException.NETWORK_UNAVAILABLE, HttpClient.getLocalErrorStr(), e);
        }
    }
}
