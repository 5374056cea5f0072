package qsbk.app.live.byteDance.model;

/**
 * An entry of a beauty panel: icon, title and description, and the effect node it sets.
 */
public class ButtonItem {

    /** The effect an entry sets, known by its id. */
    public static class Node {
        private final int id;

        public Node(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final int icon;
    private final String title;
    private final String desc;
    private final Node node;

    public ButtonItem(int icon, String title, String desc, Node node) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.node = node;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Node getNode() {
        return node;
    }
}
