package qsbk.app.live.model;

import java.io.Serializable;

public class LiveWidgetMessageContent extends LiveCommonMessageContent implements Serializable {
    public long id;
    public int kind;
    public int left;
    public String text;
    public int top;
}
