package qsbk.app.core.model;

import java.io.Serializable;
import java.util.List;

/** The accounts signed in on this device. */
public class LoginResponse implements Serializable {
    public List<LoginData> feeds;
}
