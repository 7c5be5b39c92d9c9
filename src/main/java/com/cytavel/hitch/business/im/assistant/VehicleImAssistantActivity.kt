package com.cytavel.hitch.business.im.assistant

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.assistant.adapter.VehicleImAssistantAdapter
import com.cytavel.hitch.business.im.assistant.adapter.VehicleImAssistantMultiItemEntity
import com.cytavel.hitch.business.im.assistant.model.ContentEntity
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

/**
 * The page of an IM assistant account (the hitch system accounts): its title, and the account's
 * messages, newest first, which opening the page marks read. messageResource and userSource say
 * where it was opened from (userSource 2 the hitch home, 1 the platform). A message's data is the
 * JSON of its content and its type the row type; a date row comes before each new time label, and
 * a row's details button or body opens the page its content names.
 */
class VehicleImAssistantActivity : BaseBackActivity() {

    companion object {
        const val PAGE_SIZE = 50

        /** The row types of messages this version shows; any other shows as unsupported (4). */
        private val MESSAGE_TYPES = setOf(1, 2, 3, 5, 7)

        /** The page's rows for [messages] (newest first). */
        private fun toItems(messages: List<ImMessage>): List<VehicleImAssistantMultiItemEntity> {
            val items = ArrayList<VehicleImAssistantMultiItemEntity>()
            var lastDate: String? = null
            messages.forEach {
                val date = HitchDateUtils.formatDayWithYesterday(it.ts)
                if (date != lastDate) items.add(VehicleImAssistantMultiItemEntity(0, ContentEntity(formatDate = date)))
                lastDate = date
                val content = JsonUtils.fromJson(it.data, ContentEntity::class.java) ?: ContentEntity()
                items.add(VehicleImAssistantMultiItemEntity(if (it.type in MESSAGE_TYPES) it.type else 4, content))
            }
            return items
        }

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
        val adapter = VehicleImAssistantAdapter(emptyList())
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.data.getOrNull(position)?.content?.page?.takeIf { it.isNotEmpty() }?.let { HelloRouter.navigate(this, it) }
        }
        list.adapter = adapter
        lifecycleScope.launchWhenCreated {
            val messages = withContext(Dispatchers.IO) {
                ImData.getMessages(contentId, 0, PAGE_SIZE).also { ImData.readMsgs(contentId) }
            }
            adapter.refreshData(toItems(messages))
        }
    }
}
