/*
 * Screen for starting a chat, with a ViewPager of two tabs (mutual contacts and my groups) that
 * share one search field. Pressing Enter sends the trimmed text to whichever tab is showing.
 * Emptying the field hides the clear button and resets the search on both fragments. The
 * "to_group" extra, set by launch, opens the group tab and also sets the argument given to
 * ContactMyGroupFragment.newInstance. launch and finish pair their transitions so the screen
 * slides in from the bottom and out to the bottom.
 */
package qsbk.app.im.conversation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import qsbk.app.Constants
import qsbk.app.R
import qsbk.app.activity.base.BaseActionBarActivity
import qsbk.app.common.widget.tablayout.QBTabLayout
import qsbk.app.im.contact.ContactMyGroupFragment
import qsbk.app.utils.UIHelper

class CreateConversationActivity : BaseActionBarActivity() {

    /**
     * Order matters: index 0 is contacts and index 1 is groups. The currentItem check, the page
     * titles and setCurrentItem(1) all rely on it.
     */
    lateinit var mFragments: List<Fragment>

    /**
     * It is lazy so the intent is read on first use, once the activity has been created with it.
     */
    private val mToManageGroup by lazy { intent.getBooleanExtra("to_group", false) }

    private val contactFragment: ContactFragment by lazy { ContactFragment(bUnwrapAb = true) }
    private val contactMyGroupFragment: ContactMyGroupFragment by lazy {
        // When managing groups, newInstance gets 0; otherwise it gets 1.
        ContactMyGroupFragment.newInstance(if (!mToManageGroup) 1 else 0)
    }

    override fun init(savedInstanceState: Bundle?) {
        // The arguments are set before the fragment is handed to the pager adapter.
        contactFragment.arguments = Bundle().apply { putBoolean(Constants.START_A_CONVERSATION, true) }
        mFragments = arrayListOf(contactFragment, contactMyGroupFragment)

        // Setup below runs only if the pager exists in the layout from getContentViewId.
        findViewById<ViewPager>(R.id.create_conversation_viewpager)?.let {
            it.adapter = ContactsFragmentAdapter(supportFragmentManager, mFragments)
            findViewById<QBTabLayout>(R.id.create_conversation_tab).setupWithViewPager(it)

            findViewById<EditText>(R.id.input_name)?.let { inputName ->
                inputName.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                        UIHelper.hideKeyboard(this@CreateConversationActivity)

                        if (inputName.text.toString().isNotEmpty()) {
                            // it is the ViewPager from the outer let, so item 0 means the contacts
                            // tab is showing.
                            if (it.currentItem == 0) {
                                contactFragment.setForSearch(true, inputName.text.toString().trim())
                            } else {
                                contactMyGroupFragment.setForSearch(inputName.text.toString().trim())
                            }
                        }
                    }
                    // Returning false leaves the key event unconsumed, so the EditText still gets
                    // its default handling.
                    false
                })

                inputName.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable) {
                        // An empty field clears the search on both tabs, not only on the one
                        // showing.
                        if (s.isEmpty()) {
                            findViewById<View>(R.id.clear_input).visibility = View.GONE
                            contactFragment.clearSearch()
                            contactMyGroupFragment.clearSearch()
                        } else {
                            findViewById<View>(R.id.clear_input).visibility = View.VISIBLE
                        }
                    }
                })

                findViewById<View>(R.id.clear_input).setOnClickListener {
                    // Setting "" triggers afterTextChanged, which hides this button and clears
                    // both searches.
                    inputName.setText("")
                }
            }

            if (mToManageGroup) {
                // false skips the scroll animation, so the group tab appears directly.
                it.setCurrentItem(1, false)
            }
        }
    }

    override fun getCustomTitle(): String = "发起聊天"


    override fun finish() {
        super.finish()
        // Paired with the bottom-in transition in launch, so the screen leaves by sliding down.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_bottom_out)
    }

    override fun getContentViewId(): Int = R.layout.activity_create_conversation

    class ContactsFragmentAdapter(fm: FragmentManager, var fragments: List<Fragment>): FragmentPagerAdapter(fm) {

        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size

        /**
         * Titles are fixed by position: 0 is contacts and every other position is groups.
         */
        override fun getPageTitle(position: Int) = if (position == 0) "互关糗友" else "糗友群"
    }

    override fun needNewActionBar(): Boolean = true

    companion object {

        fun launch(context: Context, toGroupFragment: Boolean = false) {
            Intent(context, CreateConversationActivity::class.java).run {
                val isContextFromActivity = context is Activity
                // a non-activity context needs a new task to start an activity
                if (!isContextFromActivity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("to_group", toGroupFragment)
                context.startActivity(this)
                // The enter transition can only be applied through an Activity, so other contexts
                // get the default one.
                if (isContextFromActivity) {
                    (context as? Activity)?.overridePendingTransition(R.anim.activity_bottom_in,
                            R.anim.activity_stay)
                }
            }
        }
    }
}
