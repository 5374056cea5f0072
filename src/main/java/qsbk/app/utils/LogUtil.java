package qsbk.app.utils;

import qsbk.app.core.utils.LogUtils;

/**
 * The app's name for core's {@link LogUtils}: one logger under two names, joined here so that
 * callers of either reach the same methods.
 */
public class LogUtil extends LogUtils {
}
