package qsbk.app.live.utils;


public class StringFormatExtensionsKt {
    // TODO extFormatExpireDay(int)

    // TODO extFormatValidDay(long)
}
