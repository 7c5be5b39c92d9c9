package com.cytavel.userbundle.business.unreadmessage.message.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.MessageService
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.model.api.DeleteMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the message center list page by page. The first page is cached per user under the view's
 * tag and shown at once on the next visit; messages are split under a "new" and an "earlier"
 * header by the time the list was last read.
 */
class MeassageHistoryImp(context: Context, private val view: MessageHistroryPresenter.View) :
    AbstractPresenter(context, view), MessageHistroryPresenter {

    private var lastMsgId = ""

    /** When the list was last read, taken from the first page so later pages split the same way. */
    private var lastTimeStamp = 0L

    /** Whether the rows shown so far already hold the "earlier" header. */
    private var historyHeaderShown = false

    private val service: MessageService
        get() = UserNetClient.createPlatformService(MessageService::class.java)

    override fun initialize() {
        val cached = SPHandle.getInstance(context).getObject(cacheKey(), MessageList::class.java)
        if (cached?.messages.isNullOrEmpty()) {
            view.showLoading(true)
            return
        }
        view.showInitialMessages(toSections(cached!!, false))
    }

    override fun refreshMessages() = load(false)

    override fun loadMoreMessages() = load(true)

    private fun load(isLoadMore: Boolean) {
        val action = ReadMessageAction(
            lastMsgId = if (isLoadMore) lastMsgId else "",
            businessSource = view.getBusinessSourceName(),
            innerApp = view.getInnerApp()
        )
        service.markMessageRead(action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoaded(it, isLoadMore) }, { onLoadFailed(isLoadMore, null) })
    }

    private fun onLoaded(response: HiResponse<MessageList>, isLoadMore: Boolean) {
        if (isDestroy) return
        val data = response.data
        if (!response.isSuccess || data == null) {
            onLoadFailed(isLoadMore, response.msg)
            return
        }
        view.showLoading(false)
        view.finishRefreshOrLoadMore(!isLoadMore)
        MessageHistoryLoadingObserversHolder.notifyLoading(false)
        val messages = data.messages.orEmpty()
        if (!isLoadMore) {
            lastTimeStamp = data.lastTimeStamp
            historyHeaderShown = false
            SPHandle.getInstance(context).putString(cacheKey(), JsonUtils.toJson(data))
        }
        messages.lastOrNull()?.msgId?.let { lastMsgId = it }
        val sections = toSections(data, isLoadMore)
        if (isLoadMore) view.appendMessages(sections) else view.showInitialMessages(sections)
        if (data.hasMore) view.hideFooter() else view.showFooter(messages.isNotEmpty())
    }

    private fun onLoadFailed(isLoadMore: Boolean, msg: String?) {
        if (isDestroy) return
        view.showLoading(false)
        view.finishRefreshOrLoadMore(!isLoadMore)
        MessageHistoryLoadingObserversHolder.notifyLoading(false)
        view.showToast(if (TextUtils.isEmpty(msg)) getString(R.string.user_msg_load_failed) else msg)
    }

    /**
     * Rows for one page: a "new" header before the first message created after lastTimeStamp and an
     * "earlier" header before the first one at or before it; a later page adds only a header the
     * list does not have yet.
     */
    private fun toSections(data: MessageList, isLoadMore: Boolean): MutableList<ReadSection> {
        val readTime = if (isLoadMore) lastTimeStamp else data.lastTimeStamp
        val rows = ArrayList<ReadSection>()
        data.messages.orEmpty().forEachIndexed { index, info ->
            val isNew = info.createDate > readTime
            if (!isLoadMore && index == 0 && isNew) {
                rows.add(header(R.string.user_msg_new_header, true))
            }
            if (!isNew && !historyHeaderShown) {
                rows.add(header(R.string.user_msg_history_header, rows.isEmpty() && !isLoadMore))
                historyHeaderShown = true
            }
            rows.add(ReadSection(info).apply { lastTimeStamp = readTime })
        }
        return rows
    }

    private fun header(title: Int, first: Boolean) =
        ReadSection(true, getString(title)).apply { isPreHead = first }

    override fun deleteMessage(msgId: String, position: Int) {
        // The NPS survey row lives only on this device.
        if (msgId == NPS_MSG_ID) {
            view.removeItem(position)
            return
        }
        service.deleteMessage(DeleteMessageAction(msgId, view.getInnerApp()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (isDestroy) return@subscribe
                if (it.isSuccess) {
                    removeFromCache(msgId)
                    view.removeItem(position)
                } else {
                    view.showToast(getString(R.string.user_msg_delete_failed))
                }
            }, {
                if (!isDestroy) view.showToast(getString(R.string.user_msg_delete_failed))
            })
    }

    private fun removeFromCache(msgId: String) {
        val cached = SPHandle.getInstance(context).getObject(cacheKey(), MessageList::class.java) ?: return
        cached.messages = cached.messages?.filter { it.msgId != msgId }
        SPHandle.getInstance(context).putString(cacheKey(), JsonUtils.toJson(cached))
    }

    override fun openMessage(url: String?, msgId: String?) {
        if (TextUtils.isEmpty(url)) return
        HelloRouter.navigate(context, url)
    }

    private fun cacheKey(): String =
        (view.getCachedListTagValue() ?: "") + DBAccessor.getInstance().userDBAccessor.userGuid

    companion object {
        const val NPS_MSG_ID = "-200"
    }
}
