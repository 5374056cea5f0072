/*
 * performRequest calls execute in a loop on Volley's worker thread. execute derives a client from
 * OkHttpHelper's shared one, copies the Volley request's URL, headers, body and method onto an
 * OkHttp call, runs it synchronously and turns the reply into a NetworkResponse or a
 * status-specific VolleyError. The start time is taken once, so the reported network time spans
 * every attempt.
 */
package qsbk.app.core.net.okhttp;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's network layer over OkHttp: every Volley request is sent by the app's shared OkHttp
 * client with the request's own timeout. Timeouts are retried as the request's retry policy
 * allows; answers outside 2xx become Volley's errors for their status.
 */
public class OkHttpNetwork implements Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        long start = SystemClock.elapsedRealtime();
        // Only a socket timeout repeats the loop: retry lets the policy count the attempt and
        // adjust its timeout, and throws the TimeoutError once the policy allows no more, which
        // ends the loop; execute reads getTimeoutMs afresh, so the next attempt uses the adjusted
        // timeout.
        while (true) {
            try {
                return execute(request, start);
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (UnknownHostException | ConnectException e) {
                throw new NoConnectionError(e);
            } catch (IOException e) {
                // Other I/O failures, such as a body read cut short, become NetworkError; the
                // VolleyErrors that execute throws are not IOExceptions and pass straight through
                // to the caller.
                throw new NetworkError(e);
            }
        }
    }

    private NetworkResponse execute(Request<?> request, long start) throws IOException, VolleyError {
        int timeout = request.getTimeoutMs();
        // newBuilder keeps the shared client's connection pool and interceptors, while this
        // derived client applies the request's current timeout to connect, read and write alike.
        OkHttpClient client = OkHttpHelper.getOkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(body, MediaType.parse(request.getBodyContentType()));
        // OkHttp rejects a null body for POST, PUT and PATCH, so those get an empty body without
        // media type; DELETE accepts null and keeps it.
        RequestBody nonNullBody = requestBody != null ? requestBody : RequestBody.create(new byte[0], null);
        switch (request.getMethod()) {
            case Request.Method.POST:
                builder.post(nonNullBody);
                break;
            case Request.Method.PUT:
                builder.put(nonNullBody);
                break;
            case Request.Method.DELETE:
                builder.delete(requestBody);
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.PATCH:
                builder.patch(nonNullBody);
                break;
            // Any other method code, such as OPTIONS or TRACE, is sent as a GET without body.
            default:
                builder.get();
                break;
        }

        // Closing the response also closes its body, on the return and the throw paths alike.
        try (Response response = client.newCall(builder.build()).execute()) {
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            ResponseBody responseBody = response.body();
            byte[] data = responseBody != null ? responseBody.bytes() : new byte[0];
            int code = response.code();
            NetworkResponse result = new NetworkResponse(code, data, code == 304,
                    SystemClock.elapsedRealtime() - start, headers);
            // For example 200 and 304 return; 401 or 403 becomes AuthFailureError, 404
            // ClientError, and 302 or 500 ServerError, each carrying the response so its status
            // and body stay readable.
            if (code >= 200 && code < 300 || code == 304) {
                return result;
            }
            if (code == 401 || code == 403) {
                throw new AuthFailureError(result);
            }
            if (code >= 400 && code < 500) {
                throw new ClientError(result);
            }
            throw new ServerError(result);
        }
    }
}
