package qsbk.app.business.media.common.exception;

/**
 * An error the player cannot recover from; each one is counted.
 */
public class PlayerFatalException extends IQBPlayException {
    private static int sFatalCount;

    public PlayerFatalException(int type, String message, Throwable cause) {
        super(type, message, cause);
    }

    public static synchronized void fatalPlus(PlayerFatalException e) {
        sFatalCount++;
    }

}
