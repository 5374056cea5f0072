package qsbk.app.live.utils;

public class VibratorUtils {
}
