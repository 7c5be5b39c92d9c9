/*
 * Hosts a conversation list fragment in a back-navigable screen and adds a button that marks every
 * IM message as read. init places HitchConversationListFragment into flContainer and tags it with
 * FROM_LIST. The clear button runs ImData.markAllRead off the main thread, refreshes the unread
 * count and shows a toast. The lifecycle overrides surround super calls with page tracing markers.
 */
package com.cytavel.hitch.business.im.conversation

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.imbundle.ImData
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

/**
 * hitch 会话列表页
 */
class HitchConversationListActivity : BaseBackActivity() {


    companion object {
        /**
         * Argument key that tells the fragment how it was opened, holding one of the FROM_ values
         * below. This screen only ever passes FROM_LIST.
         */
        const val keyFrom = "key_from"

        const val FROM_LIST = 0
        const val FROM_PUSH = 1
        const val FROM_CHAT = 2

        /**
         * Starts the screen with no extras, so the caller cannot pick a keyFrom value.
         */
        fun start(context: Context) {
            context.startActivity<HitchConversationListActivity>()
        }
    }

    override fun getContentView(): Int = R.layout.hitch_activity_conversation_list

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        FragmentManagementUtil.addFragment(
            this,
            supportFragmentManager,
            R.id.flContainer,
            HitchConversationListFragment::class.java,
            HitchConversationListFragment::class.java.simpleName,
            Bundle().apply {
                putInt(keyFrom, FROM_LIST)
            },
            false
        )
        // The safe call means no listener is set if the layout lacks ivClearMsg.
        findViewById<ImageView>(R.id.ivClearMsg)?.setOnClickListener {
            runNoQuickClick {
                // The coroutine is bound to this activity's lifecycle. It waits while the activity
                // is below CREATED and is cancelled on destroy.
                lifecycleScope.launchWhenCreated {
                    // markAllRead runs on the IO dispatcher, and its Boolean result is used back
                    // on the calling dispatcher.
                    val isClearAll = withContext(Dispatchers.IO) {
                        ImData.markAllRead()
                    }
                    // When markAllRead returns false, the unread count is not refreshed and no
                    // toast is shown.
                    if (isClearAll) {
                        MessageReposity.refreshUnreadCount(application)
                        toast("\u6d88\u606f\u5168\u90e8\u5df2\u8bfb")
                    }
                }
            }
        }
    }

    fun onEmpty() {

    }

    override fun onCreate(bundle: Bundle?) {
        // Tracing begins before super and ends after it, so the measured span includes the base
        // class's own onCreate work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(bundle)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
