package qsbk.app.common.exception;

/**
 * A request that failed: the server's err code (or a local one, such as
 * {@link #NETWORK_UNAVAILABLE}) and its message.
 */
public class QiushibaikeException extends Exception {

    /** The local status of a request that never reached the server. */
    public static final int NETWORK_UNAVAILABLE = 9998;
    /** The local status of a reply that could not be read. */
    public static final int PARSE_ERROR = 9999;

    private final int statusCode;

    public QiushibaikeException(String message) {
        this(0, message);
    }

    public QiushibaikeException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public QiushibaikeException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
