package qsbk.app.core.model;

import java.io.Serializable;

/** Part of the server's configuration and feeds; its fields are read by the parts that use it. */
public class UserExtra implements Serializable {
    /** 2: identity labels. */
    public int category;
    public java.util.List<UserExtraItem> items;
}
