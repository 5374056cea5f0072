package qsbk.app.adapter

import qsbk.app.model.common.QbBean

/** The row that heads the current (top) comment of an article's comment list. */
class CommentCurTopSelectionBean : QbBean()

/** The row that heads the hot comments. */
class CommentHotSelectionBean : QbBean()

/** The row that heads the other comments, with the newest/owner/friend tabs. */
class CommentNormalSelectionBean : QbBean()
