/*
 * Holds a divider view and the title, subtitle and friend-title text views of a selection row,
 * each looked up once by id from the row's item view.
 */
package qsbk.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import qsbk.app.R
import qsbk.app.adapter.base.BaseViewHolder

class SelectionViewHolder(itemView : View,context : Context) : BaseViewHolder(context,itemView) {

    var title : TextView = itemView.findViewById(R.id.title)
    var subTitle : TextView = itemView.findViewById(R.id.sub_title)
    var friendTitle : TextView = itemView.findViewById(R.id.friend_title_id)
    var dividView : View = itemView.findViewById(R.id.divider)
}
