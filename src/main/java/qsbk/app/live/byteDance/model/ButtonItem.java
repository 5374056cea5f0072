package qsbk.app.live.byteDance.model;


public class ButtonItem {
    public String desc;
    public String icon;
    public int node;
    public String title;

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getNode() {
        return node;
    }

    public String getTitle() {
        return title;
    }
}
