package qsbk.app.model.me;

/** A user's counters on the user's page, as the server names them. */
public class UserStatistics {
    public int my_article_num;
    public int circle_article_num;
    public int follow_num;
    public int fans_num;
}
