package qsbk.app.business.skin.attr.base;

/** One skinnable attribute of a view made in code: its name (background, textColor, src) and resource. */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
