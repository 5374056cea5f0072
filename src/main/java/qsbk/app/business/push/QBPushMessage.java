package qsbk.app.business.push;

import java.io.Serializable;

/** A message the push service delivered: its title, text, and the tag it is counted under. */
public class QBPushMessage implements Serializable {

    private final String title;
    private final String description;
    private final String statisticTag;

    public QBPushMessage(String title, String description, String statisticTag) {
        this.title = title;
        this.description = description;
        this.statisticTag = statisticTag;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatisticTag() {
        return statisticTag;
    }
}
