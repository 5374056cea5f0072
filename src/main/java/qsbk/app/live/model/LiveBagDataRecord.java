/*
 * One bag entry: name, description, covers, template, type, days, buy and an on flag.
 */
package qsbk.app.live.model;


public class LiveBagDataRecord {
    public int buy;
    public String cover;
    public int days;
    public String desc;
    public String giftCover;
    public long id;
    public boolean isOn;
    public String name;
    public String template;
    public int type;
}
