package qsbk.app.core.net.okhttp;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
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
 * client, with the request's own timeout.
 */
public class OkHttpNetwork extends BasicNetwork {

    public OkHttpNetwork() {
        super(new OkHttpStack());
    }

    static class OkHttpStack extends BaseHttpStack {

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            int timeout = request.getTimeoutMs();
            OkHttpClient client = OkHttpHelper.getOkHttpClient().newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();

            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : additionalHeaders.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            byte[] body = request.getBody();
            RequestBody requestBody = body == null ? null
                    : RequestBody.create(body, MediaType.parse(request.getBodyContentType()));
            switch (request.getMethod()) {
                case Request.Method.POST:
                    builder.post(requestBody != null ? requestBody : RequestBody.create(new byte[0], null));
                    break;
                case Request.Method.PUT:
                    builder.put(requestBody != null ? requestBody : RequestBody.create(new byte[0], null));
                    break;
                case Request.Method.DELETE:
                    builder.delete(requestBody);
                    break;
                case Request.Method.HEAD:
                    builder.head();
                    break;
                case Request.Method.PATCH:
                    builder.patch(requestBody != null ? requestBody : RequestBody.create(new byte[0], null));
                    break;
                default:
                    builder.get();
                    break;
            }

            Response response = client.newCall(builder.build()).execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return new HttpResponse(response.code(), headers);
            }
            byte[] bytes = responseBody.bytes();
            return new HttpResponse(response.code(), headers, bytes);
        }
    }
}
