package qsbk.app.qarticle.detail.slide;

/**
 * The kinds of page the slide detail screen shows; the value is the key a page's item travels
 * under.
 */
public enum SlideType {
    ARTICLE("article"),
    CIRCLE_TOPIC("circle_topic"),
    GDT_AD("gdt_ad"),
    GROUP_RECOMMEND("group_recommend");

    private final String typeValue;

    SlideType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
