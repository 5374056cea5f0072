/*
 * Barrage content adding a type and a background data string.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveBarrageMessageContent extends LiveCommonMessageContent implements Serializable {
    public String barrageBgMapData;
    public String type;
}
