package qsbk.app.qarticle.detail.slide;

/**
 * The kinds of page the slide detail screen shows; the value is the key a page's item travels
 * under.
 */
public enum SlideType {
    CIRCLE_TOPIC("circle_topic");

    private final String typeValue;

    SlideType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
