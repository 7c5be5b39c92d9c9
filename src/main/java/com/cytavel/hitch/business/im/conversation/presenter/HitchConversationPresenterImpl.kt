/*
 * Loads the IM conversation list on demand and opens the right screen when a conversation is
 * picked. Each load request, whether from a lifecycle hook or an IM listener callback, goes
 * through delayedAction to loadConversationListInternal, which reads local conversations on the IO
 * dispatcher. It enriches them with order data from HitchImRepo and passes the result to the view.
 * onResume, onPause and onStop share reloadOnResume to decide when to reload and when to register
 * with ImManager.
 */
package com.cytavel.hitch.business.im.conversation.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleImListRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleImListEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.utils.HLDelayedAction
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.LinkedList

/**
 * Listens to IM events through HitchImMessageListener and turns each one into a list reload.
 */
class HitchConversationPresenterImpl constructor(context: Context, var view: HitchConversationPresenter.View) : AbstractMustLoginPresenter(context, view), HitchImMessageListener, HitchConversationPresenter {
    companion object {
        /**
         * Delay in milliseconds given to HLDelayedAction when delayedAction is first built.
         */
        const val DELAY_MS = 300L
    }

    /**
     * The current load coroutine, kept so that a newer load can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * Built lazily, so the first trigger or the cancel in onDestroy creates it.
     */
    private val delayedAction by lazy {
        HLDelayedAction(DELAY_MS) {
            loadConversationListInternal()
        }
    }

    /**
     * True until the first onPause and set back to true by onStop, so a pause followed by a resume
     * with no stop does not reload or register again.
     */
    private var reloadOnResume = true

    private fun loadConversationListInternal() {
        // Cancels the previous load before storing the new job in loadJob.
        loadJob?.cancel()
        loadJob = coroutine.launch {
            val conversations = withContext(Dispatchers.IO) {
                // One map per conversation holding its passenger order id and target user id, with
                // null replaced by an empty string, sent as the request's orderList.
                val orderList = LinkedList<HashMap<String, String>>()
                val conversations = ImData.all
                conversations.forEach {
                    val itemMap = HashMap<String, String>(4)
                    itemMap["paxOrderId"] = it.passengerOrderGuid ?: ""
                    itemMap["targetUserId"] = it.userGuid ?: ""
                    orderList.add(itemMap)
                }
                // With no local conversations the method returns the empty list at once and makes
                // no network call.
                if (conversations.isEmpty()) {
                    conversations.forEach {
                        it.ubtMap["page_ver"] = "0"
                        it.ubtMap["unread_tag"] = "1"
                        it.ubtMap["is_invite"] = if (17 == it.messageType) "1" else "0"
                    }
                    return@withContext conversations
                }

                val request = VehicleImListRequest().apply {
                    this.orderList = orderList
                }
                val response = HitchImRepo.imGetImList(request)
                if (response.isSuccess) {
                    // A failed response, null data or an all-null list leaves the local
                    // conversations unchanged and still shows them.
                    response.data?.filterNotNull()?.run {
                        if (isNotEmpty()) {
                            val imListMap = HashMap<String?, VehicleImListEntity>()
                            // Entries with an empty orderId are dropped; if two entries share an
                            // orderId, the later one wins.
                            filter {
                                !TextUtils.isEmpty(it.orderId)
                            }.forEach {
                                imListMap[it.orderId] = it
                            }

                            conversations.forEach {
                                it.ubtMap["page_ver"] = "1"
                                it.ubtMap["unread_tag"] = "1"
                                it.ubtMap["is_invite"] = "0"
                                it.greyResult = true
                                // The lookup uses passengerOrderGuid, so a conversation with no
                                // matching entry gets the defaults: allowSendMsg "", orderStatus
                                // -1, senderRole 0, orderFinishedTime 0.
                                val vehicleImListEntity = imListMap[it.passengerOrderGuid]
                                it.allowSendMsg = vehicleImListEntity?.allowSendMsg ?: ""
                                it.orderStatus = vehicleImListEntity?.orderStatus ?: -1
                                it.senderRole = vehicleImListEntity?.senderRole ?: 0
                                it.orderFinishedTime = vehicleImListEntity?.orderFinishedTime ?: 0L
                                vehicleImListEntity?.nickName?.run {
                                    it.nickname = this
                                }
                                // A lastMsgId of -1 is handled as no recorded last message. The
                                // fallback picks the stored message with the highest ts, copies
                                // its id and localState, and saves the conversation so later loads
                                // can look it up by id.
                                if (-1L != it.lastMsgId) {
                                    ImData.findImMessageById(it.lastMsgId)?.run {
                                        it.lastMsgLocalState = localState
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(it.userGuid)) {
                                        ImData.getMsgs(it.bizType, it.userGuid!!).maxByOrNull { msg -> msg.ts }?.run {
                                            it.lastMsgId = id
                                            it.lastMsgLocalState = localState
                                            it.save()
                                        }
                                    }
                                }
                                // existsUnreadInvitation is only recomputed here. It becomes true
                                // when any stored message has type 17 and localRead 0.
                                if (17 != it.messageType && it.unread > 0 && 2 == it.senderRole && !TextUtils.isEmpty(it.userGuid)) {
                                    ImData.getMsgs(it.bizType, it.userGuid!!).run {
                                        it.existsUnreadInvitation = this.any { msg ->
                                            msg.run {
                                                (17 == type && 0 == localRead)
                                            }
                                        }
                                    }
                                }
                                //判断是不是邀请信息
                                if ((2 == it.senderRole && 17 == it.messageType) || it.existsUnreadInvitation) {
                                    it.ubtMap["is_invite"] = "1"
                                    it.text = "[乘客邀请接单]"
                                }
                                // This runs after the invitation label, so it overrides it. For
                                // example, orderStatus 60 with orderFinishedTime 2000 and ts 1000
                                // shows the finished text.
                                if (60 == it.orderStatus && it.orderFinishedTime > it.ts) {
                                    it.text = "[行程已结束]"
                                    it.showOrderFinish = true
                                }
                            }
                        }
                    }
                }

                conversations
            }
            // Runs back on the coroutine's own dispatcher after the IO block returns.
            view.showConversationList(conversations)
        }
    }

    override fun enterChatPage(imConversation: ImConversation, position: Int) {
        // Only bizType 1 and 4 can be opened; any other value shows a toast and stops.
        if (imConversation.bizType != 1 && imConversation.bizType != 4) {
            context.showToast(context.getString(R.string.hitch_im_do_not_support_current_biz))
            return
        }

        // These conversations open a Flutter detail page instead of the native chat. A null or
        // empty userGuid stops here without opening anything.
        if (imConversation.userGuid == "1000001" || imConversation.messageType == 14 || imConversation.messageType == 15 || imConversation.messageType == 16) {
            val targetUserId = imConversation.userGuid
            val nickname = imConversation.nickname ?: ""
            if (targetUserId.isNullOrEmpty()) {
                return
            }
            val params = mapOf(
                "userSource" to if (position == 0) 2 else 1,
                "title" to nickname,
                "contentId" to targetUserId,
                "messageUnread" to imConversation.unread.toString(),
                "messageResource" to "2"
            )
            FlutterOpenHelper.openPage(context, "/car_component/message_center/detail", params)
            // Marks the target's messages read right after the page is asked to open.
            ImData.readMsgs(targetUserId)
        } else {
            val entity = HitchImDataEntity().also {
                it.targetUserId = imConversation.userGuid ?: ""
                it.targetUserAvatarUrl = imConversation.avatar ?: ""
                it.targetUserAvatarIndex = imConversation.avatarIndex
                it.targetUserName = imConversation.nickname ?: ""
                // A nickname containing this marker sets userRole to 2; otherwise userRole keeps
                // its default.
                if (it.targetUserName.contains("尾号")) {
                    it.userRole = 2
                }
                it.allowSendMsg = 1
                it.sourceType = 3
                it.imBizType = imConversation.bizType
                // bizType 4 also sets journeyType 4, while bizType 1 keeps the default
                // journeyType.
                if (imConversation.bizType == 4) {
                    it.journeyType = 4
                }
                it.orderId = imConversation.passengerOrderGuid ?: ""
                it.driverOrderId = imConversation.driverOrderGuid ?: ""
            }
            HitchChatActivity.start(context, entity)
        }
    }

    override fun onReceived(msg: ImMessage) {
        loadConversationList()
    }

    /**
     * Only marks the target user's messages read on the IO dispatcher, with a null id treated as
     * an empty string, then asks the view to refresh the unread total for id.
     */
    override fun deleteConversation(targetUserID: String?, conversationType: Int, bizType: Int, id: Long) {
        coroutine.launch {
            withContext(Dispatchers.IO) {
                ImData.readMsgs(targetUserID ?: "")
            }
            view.showTotalUnread(id)
        }
    }

    override fun onMessageCountChanged() {
        loadConversationList()
    }

    override fun onConversationDeleted(targetUserId: String) {
    }

    override fun onDestroy() {
        // Stops any pending delayed load before the base class tears down.
        delayedAction.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // Passes true to trigger, unlike the listener callbacks, which use the interface's
            // default argument.
            loadConversationList(true)
            ImManager.addMessageListener(this)
        }
    }

    override fun onPause() {
        super.onPause()
        reloadOnResume = false
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here and resetting the flag means the next onResume reloads and registers
        // the listener again.
        ImManager.removeMessageListener(this)
        reloadOnResume = true
    }

    override fun loadConversationList(immediate: Boolean) {
        // Every load request goes through this single HLDelayedAction, with immediate passed on to
        // trigger.
        delayedAction.trigger(immediate)
    }

}
