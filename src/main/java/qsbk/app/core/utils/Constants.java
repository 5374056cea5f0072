package qsbk.app.core.utils;

public class Constants {
    /** The origin of this app's own accounts. */
    public static final long SOURCE = 1;
    /** Which app of the family this is; 1 is the one whose users are video bloggers. */
    public static final int APP_FLAG = 0;
}
