package qsbk.app.live.model;


/** A family member. Two entries of the same user (source and sourceId) are equal. */
public class FamilyMemberData {
    public String avatar;
    public long fame;
    public int level;
    public String name;
    public long platformId;
    public long source;
    public long sourceId;
    public String template;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FamilyMemberData)) return false;
        FamilyMemberData data = (FamilyMemberData) o;
        return source == data.source && sourceId == data.sourceId;
    }

    @Override
    public int hashCode() {
        return (int) (31 * (source ^ (source >>> 32)) + (sourceId ^ (sourceId >>> 32)));
    }
}
