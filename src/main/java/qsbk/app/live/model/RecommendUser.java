package qsbk.app.live.model;


public class RecommendUser {
    public int author;
    public String label;
    public long price;
}
