/*
 * Holds the layout settings for an entrance animation as parsed by Gson. These are the canvas
 * size, the avatar's size, position and alpha, the text position and alpha, and the font size and
 * colour for the text and the name. A list of animation steps comes from animate_meta.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnterAnimateAttr {
    @SerializedName("canvas_size_w")
    public int canvasSizeWidth;
    @SerializedName("canvas_size_h")
    public int canvasSizeHeight;
    @SerializedName("canvas_full")
    public int canvasFull;

    @SerializedName("avatar_size")
    public int avatarSize;
    @SerializedName("avatar_left")
    public float avatarLeft;
    @SerializedName("avatar_top")
    public float avatarTop;
    @SerializedName("avatar_alpha")
    public float avatarAlpha;
    @SerializedName("name_alpha")
    public float nameAlpha;
    @SerializedName("text_alpha")
    public float textAlpha;
    @SerializedName("text_top")
    public float textTop;
    @SerializedName("text_left")
    public float textLeft;

    @SerializedName("font_size")
    public int fontSize;
    /**
     * The colours stay raw strings here and nothing in this class parses them.
     */
    @SerializedName("font_color")
    public String fontColor;
    @SerializedName("name_font_size")
    public int nameFontSize;
    @SerializedName("name_font_color")
    public String nameFontColor;

    /**
     * Null when animate_meta is absent.
     */
    @SerializedName("animate_meta")
    public List<EnterAnimateMeta> animateMetas;
}
