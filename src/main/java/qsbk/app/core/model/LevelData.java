/*
 * Level display styling from compact JSON keys: left, middle and right background pieces, side and
 * z-axis animations, text colour and an image template, all held as strings.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

public class LevelData {

    @SerializedName("la")
    public String leftAnim;//左侧动画
    @SerializedName("ra")
    public String rightAnim;//右侧动画
    @SerializedName("l")
    public String leftBg;
    @SerializedName("m")
    public String middleBg;
    @SerializedName("r")
    public String rightBg;
    @SerializedName("a")
    public String bgImage;//图片背景
    @SerializedName("c")
    public String textColor;//字体颜色
    @SerializedName("d")
    public String desc;
    @SerializedName("z")
    public String zAnim;//z轴动画
    /**
     * Paired with `zAnim`, this holds the MD5 string the server sends for that animation.
     */
    @SerializedName("zm")
    public String zAnimMd5;
    @SerializedName("t")
    public String imageTemplate;
}
