package qsbk.app.business.loader;

/** A load that failed, was cancelled or was interrupted. */
public class LoaderException extends Exception {

    public LoaderException(String message) {
        super(message);
    }

    public LoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
