/*
 * A title's name, key, image URL and template, plus the image ratio as a double.
 */
package qsbk.app.core.model;

import com.google.gson.annotations.SerializedName;

public class TitleData {
    @SerializedName("p")
    public String imageUrl;
    @SerializedName("tn")
    public String name;
    @SerializedName("tk")
    public String key;
    @SerializedName("tp")
    public String imageTemplate;
    @SerializedName("tr")
    public double imageRadio;
}
