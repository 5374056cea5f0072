package qsbk.app.live.model;

import java.io.Serializable;

public class LiveOvoUserInfoMessageContent extends LiveCommonMessageContent implements Serializable {
    public int user;
}
