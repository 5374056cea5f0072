/*
 * Makes the view holder's owning RecyclerView field readable from outside the package.
 */
package androidx.recyclerview.widget

fun RecyclerView.ViewHolder.ownerRecyclerView(): RecyclerView? = mOwnerRecyclerView
