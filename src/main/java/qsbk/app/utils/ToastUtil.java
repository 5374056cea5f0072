package qsbk.app.utils;

/**
 * The app's name for core's {@link qsbk.app.core.utils.ToastUtil}: the same toasts under two names.
 */
public class ToastUtil extends qsbk.app.core.utils.ToastUtil {
}
