package com.cytavel.userbundle.business.unreadmessage

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.user.service.services.message.IMessageChangeObserver
import com.cytavel.userbundle.business.unreadmessage.message.MessageHistoryFragment
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment
import com.cytavel.userbundle.business.unreadmessage.view.MessageTabLayout

/**
 * The message center (/user/message, /message_center): a tab bar over a pager, whose message tab
 * lists the user's messages and whose activity tab the activity push messages; the message tab's badge follows the unread count the list's refreshes report.
 * businessSource, innerApp and listType, as extras or query parameters, go on to the list.
 */
open class MessageIMActivity : BaseBackActivity() {

    private var messageTabLayout: MessageTabLayout? = null

    private val messageObserver = object : IMessageChangeObserver {
        override fun onMessageCountChange(messageCount: Int, activityStatus: Boolean) {
            messageTabLayout?.setMessageNums(messageCount)
        }
    }

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun getContentView(): Int = R.layout.user_activity_message_im

    override fun init() {
        super.init()
        topBar?.setTitle(getString(R.string.user_message_center))

        val args = Bundle().apply {
            for (key in arrayOf("businessSource", "innerApp", "listType")) {
                putString(key, intent.data?.getQueryParameter(key) ?: intent.getStringExtra(key))
            }
        }
        val fragment = MessageHistoryFragment()
        fragment.arguments = args
        // The IM tab (position 1 in MessageTabLayout) has no page yet, so the activity tab follows
        // the message tab.
        val pushMsgFragment = UserPushMsgFragment()
        pushMsgFragment.arguments = Bundle(args)
        val pages = listOf<Fragment>(fragment, pushMsgFragment)

        val viewPager = findViewById<ViewPager>(R.id.msg_view_pager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = pages[position]

            override fun getCount(): Int = pages.size
        }

        messageTabLayout = findViewById<MessageTabLayout>(R.id.msg_tab_layout).apply {
            addTab(getString(R.string.user_mine_message), true)
            addTab(getString(R.string.user_mine_activity_tab), false)
            setupWithViewPager(viewPager)
        }
        MessageChangeObserversHolder.addObserver(messageObserver)
    }

    override fun onDestroy() {
        MessageChangeObserversHolder.removeObserver(messageObserver)
        super.onDestroy()
    }
}
