/*
 * Beauty content: a beauty on/off flag and a filter name.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveBeautyMessageContent extends LiveCommonMessageContent implements Serializable {
    public boolean beauty;
    public String filter;
}
