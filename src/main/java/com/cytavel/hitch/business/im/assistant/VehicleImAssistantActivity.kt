package com.cytavel.hitch.business.im.assistant

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

/**
 * The page of an IM assistant account (the hitch system accounts): its title, and the account's
 * messages, newest first, which opening the page marks read. messageResource and userSource say
 * where it was opened from (userSource 2 the hitch home, 1 the platform).
 */
class VehicleImAssistantActivity : BaseBackActivity() {

    companion object {
        const val PAGE_SIZE = 50

        fun start(context: Context, title: String, contentId: String, messageResource: String, userSource: Int) {
            context.startActivity<VehicleImAssistantActivity>(
                "title" to title,
                "contentId" to contentId,
                "messageResource" to messageResource,
                "userSource" to userSource
            )
        }
    }

    override fun getContentView(): Int = R.layout.vehicle_im_assistant_activity

    override fun init() {
        super.init()
        topBar?.setTitle(intent.getStringExtra("title").orEmpty())
        val contentId = intent.getStringExtra("contentId").orEmpty()
        val list = findViewById<RecyclerView>(R.id.rvAssistantMessages)
        list.layoutManager = LinearLayoutManager(this)
        lifecycleScope.launchWhenCreated {
            val messages = withContext(Dispatchers.IO) {
                ImData.getMessages(contentId, 0, PAGE_SIZE).also { ImData.readMsgs(contentId) }
            }
            list.adapter = object : BaseQuickAdapter<ImMessage, BaseViewHolder>(R.layout.vehicle_im_assistant_message_item, messages) {
                override fun convert(helper: BaseViewHolder, item: ImMessage) {
                    helper.setText(R.id.tvContent, item.data)
                }
            }
        }
    }
}
