/*
 * Shows a user's account messages as a paged list, keeping up to 20 of them in SharedPreferences
 * under a key built from a view-supplied prefix and the user guid. Construction first shows the
 * cached copy and then asks the server for newer messages. A fresh load puts the server messages
 * ahead of the cached ones, cuts the list to 20, writes it back to the cache and hands it to the
 * view; load-more asks for older pages using the last message id. The shared fields cachedData,
 * firstMsgId, lastMsgId, lastReadTimestamp and oldMsgTitleAdded tie these paths together and
 * decide where the old-message divider goes. Deletion, click debounce, redirects and click
 * reporting run beside the loading flow.
 */
package com.cytavel.userbundle.business.unreadmessage.accountmsg

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.business.unreadmessage.message.MessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.AccountMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteAccountMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.AccountMsgService
import com.cytavel.userbundle.business.unreadmessage.utils.RedDotSP
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import java.util.Calendar

class AccountMsgPresenterImpl(
    context: Context,
    val messageView: AccountMsgPresenter.View
) : AbstractPresenter(context, messageView), AccountMsgPresenter {
    /**
     * Latest copy read from or written to the cache; showEmptyMessages falls back to it when a
     * fresh load yields nothing.
     */
    private var cachedData: ActivityMsgData? = null
    /**
     * Id of the newest message from the last fresh load, sent with direction -1 on refresh.
     */
    private var firstMsgId: String = ""
    /**
     * Id of the oldest message shown so far, sent with direction 1 on loadMore.
     */
    private var lastMsgId: String = ""
    /**
     * Must be re-read from the database before getSpKey, because the cache key is built from it.
     */
    private var userGuid: String? = ""
    private var firstLoad = true
    /**
     * Taken only from fresh-load data; a message with timestamp at or below it counts as already
     * read.
     */
    private var lastReadTimestamp = 0L
    /**
     * Keeps the divider to one per list across pages; it is cleared only on a successful fresh
     * server load.
     */
    private var oldMsgTitleAdded = false
    /**
     * Order matters: the cached list is shown at once, then the asynchronous server fetch replaces
     * or merges it.
     */
    init {
        loadCachedMessages()
        loadDataForServer(false)
    }


    override fun onMessageDelete(data: List<ActivityMsgInfo>?, position: Int) {
        // A null or empty list, or a position past the end, returns without showing loading.
        if (data.isNullOrEmpty() || data.size <= position) return
        messageView.showLoading()
        val info = data[position]
        val msgId = info.msgId
        coroutine.launch {
            try {
                val service = UserNetClient.createPlatformService(AccountMsgService::class.java)
                val request = DeleteAccountMsgRequest().apply {
                    this.msgId = msgId
                    accountType = messageView.getAccountType()
                    // Falls back to the view's category when the message carries none.
                    msgCategory = info.msgCategory ?: messageView.getMsgCategory()
                    userNewId = DBAccessor.getInstance().userDBAccessor.userNewId ?: ""
                    innerApp = messageView.getInnerApp()
                }
                // A thrown network error goes to the catch branch and shows the same failure
                // message as a failed response.
                val response = service.deleteAccountMsg(request).await()
                if (response.isSuccess) {
                    messageView.hideLoading()
                    // The cached copy is trimmed too, so the deleted item is not shown again the
                    // next time the cache is displayed.
                    removeMessageFromCache(msgId)
                    messageView.removeItem(position)
                } else {
                    messageView.hideLoading()
                    messageView.showMessage("删除失败，请稍后重试")
                }
            } catch (e: Exception) {
                messageView.hideLoading()
                messageView.showMessage("删除失败，请稍后重试")
            }
        }
    }

    /**
     * 处理消息点击
     */
    override fun onMessageInfoClick(data: List<ActivityMsgInfo>?, position: Int) {
        // 点击防抖检查
        if (isClickTooFrequent()) {
            return
        }
        
        if (data.isNullOrEmpty()) {
            return
        }

        val messageInfo = data[position]
        
        if (messageInfo != null) {
            // 打开URL（如果需要跳转）
            if (!TextUtils.isEmpty(messageInfo.redirectUrl)) {
                WebStarter.with(context)
                    .setTitle(messageInfo.title)
                    .setUrl(messageInfo.redirectUrl)
                    .start()
            }

            // UBT埋点：点击事件
            MessageTracker.trackMessageClick(messageInfo)

            //hiubt 埋点
            val buttonEvent = ClickButtonEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im")
            buttonEvent.putBusinessInfo("msgid", EmptyUtils.checkString(messageInfo.msgId))
            buttonEvent.putBusinessInfo("msgtab", "活动")
            HiUBT.getInstance().track(buttonEvent)

             // 设置点击时间
            messageInfo.actionTime = System.currentTimeMillis() / 1000

            // 上传点击曝光
            uploadClickExpose(messageInfo)
        }
    }
    
    /**
     * 点击防抖
     */
    private var lastClickTime = 0L
    /**
     * A click is accepted only if more than 500 ms have passed since the last accepted click, and
     * rejected clicks do not move lastClickTime. Example: accepted at 1000, tap at 1400 rejected
     * (400), tap at 1600 accepted (600).
     */
    private fun isClickTooFrequent(): Boolean {
        val timeInMillis = Calendar.getInstance().timeInMillis
        if (timeInMillis - lastClickTime > 500) {
            lastClickTime = timeInMillis
            return false
        }
        return true
    }

    override fun refresh() {
        // The fetch runs asynchronously, so the red dot is cleared and the unread count refreshed
        // before the server answers.
        loadDataForServer(false)
        resetLoadingState()
    }

    override fun loadMore() {
        loadDataForServer(true)
    }
    
    override fun resetLoadingState() {
        RedDotSP.clearRedDot(context, messageView.getAccountType())
        MessageReposity.refreshUnreadCount(context)
    }
    
    /**
     * 删除 SP 缓存中的指定消息
     */
    private fun removeMessageFromCache(msgId: String?) {
        // Reads the current guid so the key points at the logged-in user's cache.
        userGuid = DBAccessor.getInstance().userDBAccessor.userGuid
        val spKey = getSpKey()
        if (!SPHandle.getInstance(context).contains(spKey)) return
        
        val cached = SPHandle.getInstance(context).getObject(spKey, ActivityMsgData::class.java) ?: return
        val messages = cached.msg?.toMutableList()
        if (!messages.isNullOrEmpty()) {
            val target = messages.find { it.msgId == msgId }
            if (target != null) {
                messages.remove(target)
                cached.msg = messages
                // cachedData changes only when the id is found, but the cache is still rewritten
                // below either way.
                cachedData = cached
            }
        }
        SPHandle.getInstance(context).putString(spKey, JsonUtils.toJson(cached))
    }
    
    /**
     * 标记旧消息分割线
     */
    private fun markOldMsgTitle(messages: List<ActivityMsgInfo>, isLoadMore: Boolean) {
        // Puts the divider on the first message whose timestamp is at or below lastReadTimestamp.
        // Example: lastRead 100, timestamps [150, 120, 90] gives the divider on 90.
        if (messages.isEmpty()) return
        if (!oldMsgTitleAdded) {
            messages.find { lastReadTimestamp >= it.timestamp }?.apply {
                hasOldMsgTitle = true
                oldMsgTitleAdded = true
            }
        }
        // 首次加载或已标记过旧消息分割线时，清除第一条消息的分割线
        if (!isLoadMore || oldMsgTitleAdded) {
            // The first row never keeps a divider after a fresh load, or once any divider exists;
            // with [90, 80] on a fresh load the mark on 90 is cleared here, but the flag stays
            // set.
            messages[0].hasOldMsgTitle = false
        }
    }
    
    /**
     * 处理加载完成的数据
     */
    private fun handleLoadedData(data: ActivityMsgData?, isLoadMore: Boolean) {
        // Load-more pages are compared against the timestamp from the last fresh load.
        if (!isLoadMore && data != null) {
            lastReadTimestamp = data.lastReadTimestamp
        }
        
        // A null list and an empty list both take the empty path.
        if (data?.msg != null) {
            if (data.msg!!.isNotEmpty()) {
                showMessages(data.msg!!, isLoadMore)
            } else {
                showEmptyMessages(isLoadMore)
            }
        } else {
            showEmptyMessages(isLoadMore)
        }
        // Tells observers that loading has finished, whatever the result.
        MessageHistoryLoadingObserversHolder.notifyLoading(false)
    }

    private fun loadCachedMessages() {
        userGuid = DBAccessor.getInstance().userDBAccessor.userGuid
        val spKey = getSpKey()
        // With no cache the view is put into its loading state until the server answers.
        if (!SPHandle.getInstance(context).contains(spKey)) {
            messageView.updateLoadingState(true)
            return
        }
        cachedData = SPHandle.getInstance(context).getObject(spKey, ActivityMsgData::class.java)
        cachedData?.let { cached ->
            handleLoadedData(cached, false)
            // Sent after handleLoadedData has reported false, so observers stay in the loading
            // state until the server result arrives.
            MessageHistoryLoadingObserversHolder.notifyLoading(true)
        } ?: run {
            messageView.updateLoadingState(true)
        }
    }

    /**
     * 显示消息列表
     */
    private fun showMessages(messages: List<ActivityMsgInfo>, isLoadMore: Boolean) {
        markOldMsgTitle(messages, isLoadMore)
        messageView.showMessageList(messages, isLoadMore)
        if (!isLoadMore) {
            // The newest id always comes from the fresh list, but lastMsgId is only set here while
            // empty. After that only load-more moves it, so a refresh does not reset paging.
            firstMsgId = EmptyUtils.checkString(messages.first().msgId)
            if (lastMsgId.isEmpty()) {
                lastMsgId = EmptyUtils.checkString(messages.last().msgId)
            }
        } else {
            lastMsgId = EmptyUtils.checkString(messages.last().msgId)
        }
    }

    private fun loadDataForServer(isLoadMore: Boolean) {
        // The view values are read on the calling thread before the coroutine starts.
        val accountType = messageView.getAccountType()
        val msgCategory = messageView.getMsgCategory()
        val innerApp = messageView.getInnerApp()
        coroutine.launch {
            try {
                val service = UserNetClient.createPlatformService(AccountMsgService::class.java)
                val request = AccountMsgRequest().apply {
                    if (isLoadMore) {
                        this.lastMsgId = this@AccountMsgPresenterImpl.lastMsgId
                        direction = 1
                    } else {
                        this.firstMsgId = this@AccountMsgPresenterImpl.firstMsgId
                        direction = -1
                    }
                    this.accountType = accountType
                    this.msgCategory = msgCategory
                    this.innerApp = innerApp
                }
                val response = service.getAccountMsgList(request).await()

                if (response.isSuccess) {
                    val data = response.data

                    // 字段兼容处理
                    data?.msg?.forEach { msg ->
                        // msgTitle → title
                        if (msg.title.isEmpty() && !msg.msgTitle.isNullOrEmpty()) {
                            msg.title = msg.msgTitle!!
                        }

                        // msgContent → content
                        if (msg.content.isEmpty() && !msg.msgContent.isNullOrEmpty()) {
                            msg.content = msg.msgContent!!
                        }

                        // createDate → timestamp
                        if (msg.timestamp == 0L && !msg.createDate.isNullOrEmpty()) {
                            msg.timestamp = msg.createDate!!.toLongOrNull() ?: 0L
                        }

                        // msgCategory 兼容：如果消息的 msgCategory 为空，从上级 ActivityMsgData 获取
                        if (msg.msgCategory.isNullOrEmpty() && !data?.msgCategory.isNullOrEmpty()) {
                            msg.msgCategory = data?.msgCategory
                        }
                    }

                    if (!isLoadMore) {
                        // 重置标题标记，确保首次加载时能重新标记旧消息分割线
                        oldMsgTitleAdded = false

                        data?.accountName?.let {
                            if (it.isNotBlank()) {
                                messageView.updatePageTitle(it)
                            }
                        }

                        // Merging happens only when the server sent messages. An empty fresh
                        // response leaves the cache as it is, and handleLoadedData then re-shows
                        // cached data through showEmptyMessages.
                        if (!data?.msg.isNullOrEmpty()) {
                            userGuid = DBAccessor.getInstance().userDBAccessor.userGuid
                            val mergedMessages = ArrayList<ActivityMsgInfo>()
                            mergedMessages.addAll(data!!.msg!!)

                            val spKey = getSpKey()
                            // 从缓存加载数据
                            if (SPHandle.getInstance(context).contains(spKey)) {
                                cachedData = SPHandle.getInstance(context).getObject(spKey, ActivityMsgData::class.java)
                                cachedData?.let { cached ->
                                    val cachedMessages = cached.msg
                                    if (cachedMessages != null && cachedMessages.isNotEmpty()) {
                                        // Cached messages go after the server ones, so the newest
                                        // stay first.
                                        mergedMessages.addAll(cachedMessages)
                                    }
                                }
                            }
                            // 最多保存20条消息
                            data.msg = if (mergedMessages.size > 20) mergedMessages.subList(0, 20) else mergedMessages
                            cachedData = data
                            SPHandle.getInstance(context).putString(spKey, JsonUtils.toJson(data))
                        }
                    }
                    // Loading is cleared before the list is shown, on both success and failure
                    // paths.
                    messageView.updateLoadingState(false)
                    handleLoadedData(data, isLoadMore)
                } else {
                    messageView.updateLoadingState(false)
                    showEmptyMessages(isLoadMore)
                    MessageHistoryLoadingObserversHolder.notifyLoading(false)
                }
            } catch (e: Exception) {
                messageView.updateLoadingState(false)
                showEmptyMessages(isLoadMore)
                MessageHistoryLoadingObserversHolder.notifyLoading(false)
            }
            // Runs after success, failure or exception alike.
            firstLoad = false
        }
    }

    /**
     * 上传点击曝光
     */
    private fun uploadClickExpose(messageInfo: ActivityMsgInfo?) {
        if (messageInfo != null) {
            // Reported in its own coroutine so the click handler returns without waiting for the
            // upload.
            coroutine.launch {
                AccountMsgReportHelper.uploadClickExpose(messageInfo)
            }
        }
    }
    
    /**
     * 显示空消息列表的业务逻辑
     */
    private fun showEmptyMessages(isLoadMore: Boolean) {
        // A fresh load that failed or came back empty re-shows the cached list with its dividers
        // cleared. A failed load-more shows the view's empty-list state instead.
        if (!isLoadMore) {
            cachedData?.let { cached ->
                val messages = cached.msg
                if (messages != null && messages.isNotEmpty()) {
                    // 清除旧消息分割线
                    for (msg in messages) {
                        if (msg.hasOldMsgTitle) {
                            msg.hasOldMsgTitle = false
                        }
                    }
                    showMessages(messages, isLoadMore)
                    // 更新缓存
                    val newData = ActivityMsgData().apply {
                        lastReadTimestamp = this@AccountMsgPresenterImpl.lastReadTimestamp
                        msg = messages
                    }
                    // The rewritten cache holds only lastReadTimestamp and the messages, so other
                    // fields of the earlier cached object are not kept.
                    SPHandle.getInstance(context).putString(getSpKey(), JsonUtils.toJson(newData))
                } else {
                    messageView.showMessageList(ArrayList(), isLoadMore)
                }
            } ?: run {
                messageView.showMessageList(ArrayList(), isLoadMore)
            }
        } else {
            messageView.showEmptyList()
        }
    }

    private fun getSpKey(): String {
        // Callers must refresh userGuid first, or the key points at the guid read last.
        return messageView.getSpKeyPrefix() + userGuid
    }
}
