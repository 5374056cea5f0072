package qsbk.app.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * The entry to one-to-one calls in a list: its title, subtitle and cover pictures.
 */
public class OvoEntry implements Serializable {
    public String title;
    public String subTitle;
    public List<String> covers;
}
