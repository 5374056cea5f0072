/*
 * Enter content: an enter animation id and a small-user animation flag.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveEnterMessageContent extends LiveCommonMessageContent implements Serializable {
    public long enterAnimId;
    public boolean smallUserEnterAnim;
}
