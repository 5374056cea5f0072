package qsbk.app.business.loader;

import java.io.IOException;
import java.io.InputStream;

/** Hears how a {@link Request} goes: the length to come, the body, a cancel or a failure. */
public interface RequestListener {
    void onPrepare(Request request, int contentLength);

    void onResponse(Request request, InputStream body, int contentLength) throws IOException;

    void onCancellation(Request request);

    void onFailure(Request request, Exception e);
}
