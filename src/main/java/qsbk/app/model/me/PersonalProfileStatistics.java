package qsbk.app.model.me;

/** The signed-in user's counters on the me tab, as the server names them. */
public class PersonalProfileStatistics {
    public int my_article_num;
    public int circle_article_num;
    public int follow_num;
    public int fans_num;
    public boolean showDivider;

    /** Takes the counters of another copy. */
    public void clone(PersonalProfileStatistics other) {
        my_article_num = other.my_article_num;
        circle_article_num = other.circle_article_num;
        follow_num = other.follow_num;
        fans_num = other.fans_num;
    }
}
