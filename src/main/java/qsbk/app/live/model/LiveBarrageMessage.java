/*
 * Incoming bullet-comment (barrage) message. Its getters expose the barrage type and resolve its
 * decoration through ConfigInfoUtil.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.BarrageDecorData;
import qsbk.app.core.utils.ConfigInfoUtil;

public class LiveBarrageMessage extends LiveMessage implements Serializable {

    @SerializedName("m")
    @JsonProperty("m")
    public LiveBarrageMessageContent content;

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }

    /**
     * Looks up decoration data using the content's barrageBgMapData. It requires non-null content.
     */
    public BarrageDecorData getBarrageDecorData() {
        return ConfigInfoUtil.instance().getBarrageDecorData(content.barrageBgMapData); 
    }

    /**
     * Also dereferences content without a check.
     */
    public String getBarrageType() {
        return content.type;
    }
}
