package qsbk.app.model.qarticle;

import qsbk.app.model.common.QbBean;

/** The row of a comment's detail list that divides the comment from its replies. */
public class CommentDetialDividBean extends QbBean {
}
