package qsbk.app.utils.image.issue;

import java.io.IOException;

/** An I/O failure of a request, with the response code the server gave. */
public class IOExceptionWrapper extends IOException {

    private final int mResponseCode;

    public IOExceptionWrapper(String message, int responseCode) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
