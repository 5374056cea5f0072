/*
 * One text value of a user's profile-extra label, within UserExtraItem.values.
 */
package qsbk.app.core.model;

import java.io.Serializable;

public class UserExtraValue implements Serializable {
    public String value;
}
