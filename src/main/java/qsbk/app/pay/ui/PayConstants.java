package qsbk.app.pay.ui;

/**
 * Constants of the pay screens.
 */
public class PayConstants {
    /** The app's WeChat id, the same placeholder that wxapi/WXEntryActivity registers. */
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID";
}
