/*
 * Shop response whose goods list Gson reads from the "feed" key into items.
 */
package qsbk.app.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商城的 response
 */
public class LiveMarketResponse implements Serializable {

    @SerializedName("feed")
    public List<LiveMarketListDetail> items;

}
