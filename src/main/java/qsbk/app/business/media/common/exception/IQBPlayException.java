package qsbk.app.business.media.common.exception;

/**
 * A playback error with its type and a message that can be shown to the user.
 */
public class IQBPlayException extends Exception {
    public int type;

    public IQBPlayException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public String getReadableMsg() {
        return "视频播放失败";
    }
}
