/*
 * Loads the signed-in user's friends once the view is built, keeps them in friends, and shows in
 * the list only those whose name holds the search text. friends is the full list from the server,
 * shown is the filtered part in list order, and the adapter holds just the shown names, so a row's
 * position picks the same item in shown. show rebuilds both from friends and search and does
 * nothing until onCreateView has made the adapter; setForSearch and clearSearch change search and
 * then call it.
 */
package qsbk.app.im.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.fragment.app.Fragment

import org.json.JSONObject

import qsbk.app.Constants
import qsbk.app.common.rx.DisposeSubscriber
import qsbk.app.R
import qsbk.app.im.ContactListItem
import qsbk.app.im.ConversationActivity
import qsbk.app.utils.HttpRequester

/**
 * The user's friends (who follow each other), filtered by a search; a tap opens the chat with
 * one, and with START_A_CONVERSATION in its arguments also closes the picker. bUnwrapAb: the host activity has the action bar, the list has none of its own.
 */
class ContactFragment @JvmOverloads constructor(val bUnwrapAb: Boolean = false) : Fragment() {

    private val friends = ArrayList<ContactListItem>()
    /**
     * Kept in the same order as the adapter's names, so the click position indexes it directly.
     */
    private val shown = ArrayList<ContactListItem>()
    private var adapter: ArrayAdapter<String>? = null
    private var search: String? = null
    private var disposable: DisposeSubscriber<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.im_contact_list, container, false)
        val list = view.findViewById<ListView>(R.id.im_contact_list)
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            ConversationActivity.launch(requireActivity(), shown[position])
            // Only a caller that put true under START_A_CONVERSATION closes its activity after the
            // chat opens; no arguments, or false, keep it open.
            if (arguments?.getBoolean(Constants.START_A_CONVERSATION) == true) {
                requireActivity().finish()
            }
        }
        disposable = HttpRequester.getInstance().get(FRIENDS_URL, HashMap<String, String>())
                .subscribeWith(object : DisposeSubscriber<String>() {
                    override fun onNext(s: String) {
                        // A reply without a data array returns here and leaves the current friends
                        // as they were.
                        val array = JSONObject(s).optJSONArray("data") ?: return
                        friends.clear()
                        for (i in 0 until array.length()) {
                            val json = array.optJSONObject(i)
                            friends.add(ContactListItem().apply {
                                id = json.optString("id")
                                name = json.optString("name")
                                icon = json.optString("icon")
                                type = ContactListItem.TYPE_USER
                            })
                        }
                        show()
                    }
                })
        return view
    }

    override fun onDestroy() {
        // Stops the friends request if it is still running when the fragment goes away.
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * forSearch false drops the key and shows every friend, the same as clearSearch.
     */
    fun setForSearch(forSearch: Boolean, key: String) {
        search = if (forSearch) key else null
        show()
    }

    fun clearSearch() {
        search = null
        show()
    }

    private fun show() {
        val adapter = adapter ?: return
        shown.clear()
        // A null or empty search keeps every friend; otherwise the match is a plain substring
        // test, so with search "an" a friend named "Dan" is kept and one named "Bob" is not.
        shown.addAll(friends.filter { search.isNullOrEmpty() || it.name?.contains(search!!) == true })
        adapter.clear()
        adapter.addAll(shown.map { it.name })
    }

    companion object {
        /** The friends of the signed-in user as {"data": [{"id", "name", "icon"}]}. */
        const val FRIENDS_URL = "https://im.example/v1/im/friends"
    }
}
