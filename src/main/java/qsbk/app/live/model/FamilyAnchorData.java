/*
 * One family anchor's row: avatar, name, level, contribution, live status and its ids.
 */
package qsbk.app.live.model;


public class FamilyAnchorData {
    public String avatar;
    public long contribution;
    public boolean isLiving;
    public int level;
    public String name;
    public long platformId;
    public long source;
    public long sourceId;
    public String template;
}
