/*
 * Forwards short toasts, by resource id or text, to ToastUtil.
 */
package qsbk.app.core.utils;

public class ToastUtils {
    public static void showShort(int resId) {
        ToastUtil.Short(resId);
    }

    public static void showShort(String text) {
        ToastUtil.Short(text);
    }
}
