package qsbk.app.live.model;


public class FamilyMemberData {
    public String avatar;
    public long fame;
    public int level;
    public String name;
    public long platformId;
    public long source;
    public long sourceId;
    public String template;
}
