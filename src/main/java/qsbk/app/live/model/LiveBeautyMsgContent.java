/*
 * Beauty message body with the same beauty flag and filter fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveBeautyMsgContent implements Serializable {
    public boolean beauty;
    public String filter;
}
