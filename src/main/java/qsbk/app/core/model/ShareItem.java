package qsbk.app.core.model;

import java.io.Serializable;

/**
 * A share target offered when a broadcast starts: its icon and title, the code the share page
 * takes (resultCode) and whether it is chosen.
 */
public class ShareItem implements Serializable {
    public int iconResId;
    public String title;
    public int resultCode;
    public boolean selected;

    public ShareItem(int iconResId, String title, int resultCode, boolean selected) {
        this.iconResId = iconResId;
        this.title = title;
        this.resultCode = resultCode;
        this.selected = selected;
    }
}
