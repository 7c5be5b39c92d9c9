/*
 * Decides whether a server-pushed IM message should show an in-app reply prompt, and records who
 * may be replied to. checkImGlobalReply launches a coroutine that asks the server whether the
 * message still needs pushing, then parses its JSON content into an ImMessage. It then checks
 * whether the current user may message the sender for that order. The results go into this
 * object's fields and one shared HitchImDataEntity, so concurrent calls overwrite each other and
 * the last to finish wins.
 */
package com.cytavel.hitch.business.im.chat.global

import com.cytavel.hitch.business.im.chat.global.model.api.HitchImInnerPushClearRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.HitchImInnerPushClearEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchCheckAllowSendMsgEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ImGlobalReplyHelper {

    private var allowSendMsg = 1
    private var userRole = 0
    /**
     * A single instance is reused and changed in place, so any earlier getReplyData result also
     * sees later updates.
     */
    private var replyData = HitchImDataEntity()

    @JvmStatic
    fun getAllowSendMsg(): Int {
        return allowSendMsg
    }

    @JvmStatic
    fun setAllowSendMsg(allowSendMsg: Int) {
        this.allowSendMsg = allowSendMsg
    }

    @JvmStatic
    fun getReplyData(): HitchImDataEntity {
        return replyData
    }


    @JvmStatic
    fun setUserRole(userRole: Int) {
        this.userRole = userRole
    }

    @JvmStatic
    fun getUserRole(): Int {
        return this.userRole
    }

    /**
     * Returns null without a network call when driver is empty, and also when the request fails or
     * returns no data.
     */
    suspend fun checkAllowSendMsg(journeyType: Int, driver: String, orderGuid: String, isNewIM: Int = 1): HitchCheckAllowSendMsgEntity? {
        if (driver.isEmpty()) {
            return null
        }
        return HitchImRepo.checkAllowSendMsg(journeyType, driver, ImManager.getCurrentUserId(), orderGuid, isNewIM).let {
            return@let if (it.isSuccess() && it.data != null) {
                it.data
            } else {
                null
            }
        }
    }


    suspend fun requestInnerPushClear(msgId: String): HitchImInnerPushClearEntity? {
        val request = HitchImInnerPushClearRequest()
        request.msgId = msgId
        return HitchImRepo.innerPushClear(request).let {
            if (it.isSuccess() && it.data != null) {
                it.data
            } else {
                null
            }
        }
    }


    fun checkImGlobalReply(coroutine: CoroutineScope, msgId: String, callback: ((ImMessage) -> Unit)? = null, dataCallback: ((HitchImDataEntity) -> Unit)? = null) {
        coroutine.launch {
            val imClearEntity = requestInnerPushClear(msgId) ?: return@launch
            // Only a needPush value of exactly 1 continues.
            if (imClearEntity.needPush != 1) {
                return@launch
            }
            val imMessage = JsonUtils.fromJson(imClearEntity.content, ImMessage::class.java) ?: return@launch
            // Type 7 messages stop here, before either callback runs.
            if(imMessage.type == 7){
                return@launch
            }
            // This fires before the permission check, so it still runs when the steps below abort.
            callback?.invoke(imMessage)
            val driver = imMessage.fromUserGuid ?: return@launch
            val nickName = imMessage.fromNickname ?: ""
            val type = imMessage.bizType
            val dOrderGuid = imMessage.driverOrderGuid
            // Journey type 6 is keyed by the driver order
            val orderGuid = if (type == 6) dOrderGuid else imMessage.passengerOrderGuid
            // A missing order id is sent as an empty string.
            val orderCheckBean = checkAllowSendMsg(type, driver, orderGuid ?: "")

            orderCheckBean?.run {
                // Status 214 or 215 aborts without changing any shared state.
                if (status == 214 || status == 215) {
                    return@launch
                }
                setAllowSendMsg(if (driverOwnerStatus == 1) 0 else allowSendMsg)
                // Roles 1 and 2 are kept as they are; any other role comes from permission: allow
                // 1 gives role 1, allow 0 gives role 0.
                setUserRole(if (role == 1 || role == 2) role else (if (getAllowSendMsg() == 1) 1 else 0))
                val allow = getAllowSendMsg()
                getReplyData().allowSendMsg = allow
                getReplyData().targetUserId = driver
                getReplyData().targetUserName = nickName
                getReplyData().orderId = orderGuid ?: ""
                getReplyData().driverOrderId = dOrderGuid ?: ""
                getReplyData().userRole = getUserRole()
                getReplyData().journeyType = type
                // The callback receives the shared entity itself, not a copy.
                dataCallback?.invoke(getReplyData())
            }
        }
    }
}
