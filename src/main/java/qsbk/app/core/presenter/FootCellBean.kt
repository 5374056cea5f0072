package qsbk.app.core.presenter

/** The last row of a paged list with no more pages: its footer. */
class FootCellBean
