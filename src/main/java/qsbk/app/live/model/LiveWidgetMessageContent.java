/*
 * Message content that adds a widget id, kind and text, plus a left/top position held as doubles.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveWidgetMessageContent extends LiveCommonMessageContent implements Serializable {
    public int id;
    public int kind;
    public double left;
    public String text;
    public double top;
}
