/*
 * Payload with a description and a type, both kept as strings.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveNoblePrivilegeDataMessageContent extends LiveCommonMessageContent implements Serializable {
    public String desc;
    public String type;
}
