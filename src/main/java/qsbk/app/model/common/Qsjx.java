package qsbk.app.model.common;

import java.io.Serializable;

/** A featured item that can be shared: its page's link. */
public class Qsjx implements Serializable {
    public String link;
}
