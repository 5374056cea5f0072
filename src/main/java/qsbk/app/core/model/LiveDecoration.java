/*
 * Decoration settings for a live room from compact JSON keys: avatar background and foreground, a
 * large background, follow button and text colours, an image template, and the user-count and name
 * colours.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

public class LiveDecoration {
    @SerializedName("a_bg")
    public String avatarBg;
    @SerializedName("a_fg")
    public String avatarFg;
    @SerializedName("b_bg")
    public String bigGg;
    @SerializedName("fbc")
    public String followBtnColor;
    @SerializedName("ftc")
    public String followTextColor;
    @SerializedName("t")
    public String imageTemplate;
    @SerializedName("ucc")
    public String userCountColor;
    @SerializedName("nc")
    public String nameColor;
}
