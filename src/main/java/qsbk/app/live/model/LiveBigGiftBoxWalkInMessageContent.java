/*
 * Walk-in content for a big gift box: anchor id and origin, text and description, icon with its
 * template, gradient start and end colors, stroke color and width, tag, web URL and a size string.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveBigGiftBoxWalkInMessageContent extends LiveCommonMessageContent implements Serializable {
    public long anchorId;
    public long anchorOrigin;
    public String bgGradientEndColor;
    public String bgGradientStartColor;
    public String content;
    public String desc;
    public String icon;
    public String iconTemplate;
    public String strokeColor;
    public int strokeWidth;
    public int tag;
    public String webUrl;
    public String widthAndHeight;
}
