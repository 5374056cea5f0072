/*
 * Builds and shares the app's OkHttp clients. A static block prepares the platform's default trust
 * manager and an SSL context once. Every builder from getCommonOkHttpClient uses them, together
 * with OkHttpDns for resolution, redirect and retry settings, and ServerInterceptor.
 * getOkHttpClient lazily creates one shared client with 5-second timeouts, and setInterceptor
 * rebuilds it when a network interceptor is set later. The download and large-client methods
 * return 10-second builders or clients that are not shared.
 */
package qsbk.app.core.net.okhttp;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import qsbk.app.core.net.ssl.TLSSocketFactory;

/**
 * 提供获取OkHttpClient的方式
 */
public class OkHttpHelper {

    private static final String TAG = "OkHttpHelper";
    private static final int TIMEOUT_LARGE_REQUEST = 10;
    private static final int TIMEOUT_REQUEST = 5;

    private static Interceptor sNetworkInterceptor;
    private static volatile OkHttpClient sOkHttpClient;
    private static SSLContext sSSLContext;
    private static X509TrustManager sTrustManager;
    static {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The first X509TrustManager is kept because OkHttp needs one alongside the socket
            // factory, while the context still receives all the managers.
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    sTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            sSSLContext = SSLContext.getInstance("SSL");
            sSSLContext.init(null, trustManagers, new SecureRandom());
        } catch (Throwable tr) {
            Log.e(TAG, "static: OkHttpClient.Builder.sslSocketFactory", tr);
        }
    }

    private static OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = getCommonOkHttpClient(TIMEOUT_REQUEST);
        if (sNetworkInterceptor != null) {
            builder.addNetworkInterceptor(sNetworkInterceptor);
        }
        return builder.build();
    }

    public static SSLSocketFactory getSslSocketFactory() {
        SSLSocketFactory ssLSocketFactory = sSSLContext.getSocketFactory();
        // Below Lollipop the factory is wrapped in TLSSocketFactory; later versions use the
        // context's factory directly.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new TLSSocketFactory(ssLSocketFactory) : ssLSocketFactory;
    }

    /**
     * 应该在初始化完成后调用，否则更新后也不会生效
     */
    public static void setInterceptor(Interceptor interceptor) {
        // The interceptor is stored first so that a client built later picks it up. If the shared
        // client already exists, it is replaced by a rebuilt one, and callers still holding the
        // old client keep its configuration.
        sNetworkInterceptor = interceptor;
        if (sOkHttpClient != null) {
            OkHttpClient.Builder builder = getCommonOkHttpClient(TIMEOUT_REQUEST);
            Interceptor networkInterceptor = sNetworkInterceptor;
            if (networkInterceptor != null) {
                builder.addNetworkInterceptor(networkInterceptor);
            }
            sOkHttpClient = builder.build();
        }
    }

    public static OkHttpClient getOkHttpClient() {
        // Double-checked creation, with sOkHttpClient volatile so other threads see the fully
        // built client.
        if (sOkHttpClient == null) {
            synchronized (OkHttpNetwork.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = buildOkHttpClient();
                }
            }
        }
        return sOkHttpClient;
    }

    public static OkHttpClient.Builder getDownloadOkHttpClientBuilder() {
        return getCommonOkHttpClient(TIMEOUT_LARGE_REQUEST);
    }

    /**
     * Builds a new client on each call, forced to HTTP/1.1 and using the caller's event listener
     * factory.
     */
    public static OkHttpClient getLargeOkHttpClient(EventListener.Factory factory) {
        return getDownloadOkHttpClientBuilder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .eventListenerFactory(factory).build();
    }

    private static OkHttpClient.Builder getCommonOkHttpClient(int timeout) {
        Log.e(TAG, "buildOkHttpClient: interceptor = " + sNetworkInterceptor);

        // Each builder gets its own OkHttpDns, but that class keeps its host map static, so all
        // clients share it.
        OkHttpClient.Builder client = new OkHttpClient.Builder().dns(new OkHttpDns());
        client.connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true);
        if (sSSLContext != null && sTrustManager != null) {
            client.sslSocketFactory(getSslSocketFactory(), sTrustManager);
        }
        // Added as an application interceptor, so it sees each request before OkHttp follows
        // redirects and before any network interceptor.
        client.addInterceptor(new ServerInterceptor());
        return client;
    }

    /** Set on hosts that run the app against a local stand-in of its server (see ServerInterceptor). */
    private static final String SERVER_PROPERTY = "qsbk.server";

    /**
     * While SERVER_PROPERTY names a server, every request for a ".example" placeholder host goes to
     * that server instead, over http with the same path and query; the host asked for travels in
     * X-Original-Host.
     */
    private static final class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            String server = System.getProperty(SERVER_PROPERTY);
            // Requests pass unchanged unless the property is set, is non-empty, and the host ends
            // in ".example".
            if (server == null || server.isEmpty() || !url.host().endsWith(".example")) {
                return chain.proceed(request);
            }
            // HttpUrl.get throws IllegalArgumentException if the property is not an http or https
            // URL, and the call then fails.
            HttpUrl base = HttpUrl.get(server);
            HttpUrl target = url.newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(request.newBuilder().url(target).header("X-Original-Host", url.host()).build());
        }
    }
}
