/*
 * Each open() sends one OkHttp GET built from the DataSpec. Headers go on in this order: factory
 * defaults, then properties from setRequestProperty, then the User-Agent, and a later header
 * replaces an earlier one of the same name. A Range header is added when the position or length is
 * set. read() counts bytesRemaining down, with no limit when the length is unknown, and close()
 * releases the response.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp), which
 * the registry does not serve: an HttpDataSource that reads through the given OkHttp client, with
 * the range of the DataSpec.
 */
public class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

    public static final class Factory implements HttpDataSource.Factory {
        private final Call.Factory callFactory;
        private final RequestProperties defaultRequestProperties = new RequestProperties();
        private String userAgent;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            this.defaultRequestProperties.clearAndSet(defaultRequestProperties);
            return this;
        }

        @Override
        public OkHttpDataSource createDataSource() {
            return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
        }
    }

    private final Call.Factory callFactory;
    private final String userAgent;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();
    private DataSpec dataSpec;
    private Response response;
    private InputStream stream;
    private long bytesRemaining;

    private OkHttpDataSource(Call.Factory callFactory, String userAgent, RequestProperties defaults) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaults;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        transferInitializing(dataSpec);
        Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
        for (Map.Entry<String, String> e : defaultRequestProperties.getSnapshot().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : requestProperties.getSnapshot().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (dataSpec.position != 0 || dataSpec.length != com.google.android.exoplayer2.C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != com.google.android.exoplayer2.C.LENGTH_UNSET) {
                range += (dataSpec.position + dataSpec.length - 1);
            }
            builder.header("Range", range);
        }
        try {
            response = callFactory.newCall(builder.build()).execute();
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // Any status outside 2xx gives a plain HttpDataSourceException here, while ExoPlayer
        // throws InvalidResponseCodeException, which carries the code and headers.
        if (!response.isSuccessful()) {
            int code = response.code();
            response.close();
            response = null;
            throw new HttpDataSourceException("HTTP " + code, dataSpec, 2004, HttpDataSourceException.TYPE_OPEN);
        }
        // A 200 reply to a range request is read from byte 0 here, while ExoPlayer first skips
        // ahead to the requested position.
        stream = response.body().byteStream();
        long contentLength = response.body().contentLength();
        bytesRemaining = dataSpec.length != com.google.android.exoplayer2.C.LENGTH_UNSET ? dataSpec.length
                : (contentLength != -1 ? contentLength : com.google.android.exoplayer2.C.LENGTH_UNSET);
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return com.google.android.exoplayer2.C.RESULT_END_OF_INPUT;
        }
        try {
            int toRead = bytesRemaining == com.google.android.exoplayer2.C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining);
            int read = stream.read(buffer, offset, toRead);
            if (read == -1) {
                return com.google.android.exoplayer2.C.RESULT_END_OF_INPUT;
            }
            if (bytesRemaining != com.google.android.exoplayer2.C.LENGTH_UNSET) {
                bytesRemaining -= read;
            }
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
            stream = null;
            transferEnded();
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }
}
