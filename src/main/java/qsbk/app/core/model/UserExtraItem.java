package qsbk.app.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * One label of a user's profile extras, in its colours.
 */
public class UserExtraItem implements Serializable {
    public String bgColor;
    public String fgColor;
    public List<UserExtraValue> values;
}
