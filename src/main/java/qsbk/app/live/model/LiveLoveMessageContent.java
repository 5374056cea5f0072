package qsbk.app.live.model;

import java.io.Serializable;

public class LiveLoveMessageContent extends LiveCommonMessageContent implements Serializable {
    public String color;
    public long count;
    public int merge;
}
