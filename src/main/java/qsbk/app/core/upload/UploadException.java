/*
 * Carries a message and an optional numeric code, which UploadManager passes to
 * UploadListener.onFailed; without a code it stays -1.
 */
package qsbk.app.core.upload;

/**
 * <p>
 *  上传异常
 * </p>
 */
public class UploadException extends Exception{

    private int code = -1;

    public UploadException(String message) {
        super(message);
    }

    public UploadException(int code, String message) {
        this(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
