package qsbk.app.core.presenter

/** A screen that a presenter reports to. */
interface IView
