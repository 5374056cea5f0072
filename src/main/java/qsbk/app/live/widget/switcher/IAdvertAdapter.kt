/*
 * Supplies the count, items and views that an advert switcher binds.
 */
package qsbk.app.live.widget.switcher

import android.view.View

interface IAdvertAdapter<T, K : View> {
    fun getCount(): Int
    fun getItem(position: Int): T
    fun makeView(): K
    fun bindView(view: K, data: T)
}
