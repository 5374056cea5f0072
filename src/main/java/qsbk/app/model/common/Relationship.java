package qsbk.app.model.common;

import android.text.TextUtils;

/**
 * How the signed-in user relates to another. The names are the server's relationship strings.
 */
public enum Relationship {
    NO_REL("no_rel"),
    NO_REL_CHATED("no_rel_chated"),
    FOLLOW_UNREPLIED("follow_unreplied"),
    FOLLOW_REPLIED("follow_replied"),
    FAN("fan"),
    FRIEND("friend"),
    BLACK("black");

    private final String value;

    Relationship(String value) {
        this.value = value;
    }

    public String getRelationship() {
        return value;
    }

    /** The relationship of a server string; an unknown or empty one is no relation. */
    public static Relationship getRelationShipFromStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (Relationship r : values()) {
                if (r.value.equalsIgnoreCase(str) || r.name().equalsIgnoreCase(str)) {
                    return r;
                }
            }
        }
        return NO_REL;
    }

    @Override
    public String toString() {
        return value;
    }
}
