package qsbk.app.live.model;

import java.io.Serializable;

import qsbk.app.core.model.User;

/**
 * An anchor recommended after a call: the anchor, the price of a call and its label.
 */
public class RecommendUser implements Serializable {
    public User author;
    public long price;
    public String label;
}
