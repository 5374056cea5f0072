/*
 * One room admin's entry: name, avatar, user and anchor levels, and source ids.
 */
package qsbk.app.live.model;


public class LiveAdmin {
    public int anchorLevel;
    public String avatar;
    public String name;
    public long source;
    public long sourceId;
    public int userLevel;
}
