package qsbk.app.model.common;

import java.io.Serializable;

/**
 * The base of the app's own list beans: rows of a list that are not articles or comments, such as
 * the section headers of a comment list.
 */
public class QbBean implements Serializable {
}
