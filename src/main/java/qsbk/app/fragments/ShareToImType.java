package qsbk.app.fragments;

/**
 * What is shared to a chat contact; the value travels as "share_type" in the share bundle.
 */
public enum ShareToImType {
    TYPE_ARTICLE(1),
    TYPE_CIRCLE_ARTICLE(2),
    TYPE_LIVE(3),
    TYPE_WEB(4),
    TYPE_LIVE_ACTIVITY(5),
    TYPE_NEWS(6),
    TYPE_QSJX(7),
    TYPE_QIUSHI_TOPIC(8),
    TYPE_SCREEN_SHOT(9);

    private final int value;

    ShareToImType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
