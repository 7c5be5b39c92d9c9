/*
 * Adds a one-time order tip to a chat when the current user receives a type 10, bizType 1 message
 * for an order. The tip is fetched from HitchDriverRepo and placed locally as a type 19 notice
 * message. registerListener must be called first, since it attaches the lazily built listener to
 * ImManager. On a match, the listener writes "already shown" flags to shared preferences and
 * launches a main-scope coroutine that requests the tip. It then builds a reply-direction message
 * with generateImMessage and stores it through sendMessageToSelf. Finally it logs an exposure
 * event and passes the message to every ImManager listener.
 */
package com.cytavel.hitch.business.im.widget

import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.model.entity.ImNoticeMessage
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.math.abs

object HitchChatOrderTips {
    /**
     * Created on first use; nothing in this object cancels it, so launched work outlives any
     * screen.
     */
    private val mMainScope by lazy { MainScope() }
    /**
     * Read again on every access: the IM user id if it is non-empty, otherwise the stored user
     * guid, otherwise an empty string.
     */
    private val userGuid: String
        get() {
            var userGuid: String? = ImManager.getImUserId()
            if (userGuid.isNullOrEmpty()) {
                userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
            }
            return userGuid
        }

    private val imMessageListener by lazy {
        object : HitchImMessageListener {
            override fun onReceived(msg: ImMessage) {
                // Only exceptions thrown before launch returns are swallowed here; failures inside
                // the coroutine are outside this try.
                try {
                    if (msg.type == 10 && msg.bizType == 1) {
                        // Keyed per order, receiver and sender; for example, order "o1" from "b"
                        // to "a" gives "key_driver_im_low_order_rate_tips_o1_a_b". A null order
                        // guid contributes an empty segment.
                        val driverIMLowRateKey =
                            "key_driver_im_low_order_rate_tips_" + (msg.passengerOrderGuid
                                ?: "") + "_" + msg.toUserGuid + "_" + msg.fromUserGuid
                        if (HitchSPConfig.instance.defaultSpHandle.getBoolean(
                                driverIMLowRateKey,
                                false
                            ) || msg.toUserGuid != userGuid
                        ) {
                            // 只展示一次，并且只展示给接收方
                            return
                        }
                        // Both flags are written before the request, so a failed or empty response
                        // still counts as shown and is never retried for that key.
                        mMainScope.launch {
                            // Same order, receiver and sender triple as the driver key, under the
                            // passenger prefix; it is only written when it is not already true.
                            val passengerIMLowRateKey =
                                "key_passenger_im_low_order_rate_tips_" + (msg.passengerOrderGuid
                                    ?: "") + "_" + msg.toUserGuid + "_" + msg.fromUserGuid
                            if (!HitchSPConfig.instance.defaultSpHandle.getBoolean(
                                    passengerIMLowRateKey,
                                    false
                                )
                            ) {
                                HitchSPConfig.instance.defaultSpHandle.putBoolean(
                                    passengerIMLowRateKey,
                                    true
                                )
                            }
                            // 标记已展示
                            HitchSPConfig.instance.defaultSpHandle.putBoolean(driverIMLowRateKey, true)
                            val response = HitchDriverRepo.getPassengerOrderTips(
                                msg.toUserGuid ?: "",
                                msg.fromUserGuid ?: "",
                                msg.passengerOrderGuid ?: "",
                                "2",
                                "2"
                            )
                            if (response.isSuccess && response.data != null) {
                                val data = response.data
                                // Both titles are required, or nothing is shown even though the
                                // flags are already set.
                                if (data?.mainTitle != null && data.subTitle != null) {
                                    val noticeMessage = ImNoticeMessage(
                                        data.mainTitle ?: "",
                                        data.subTitle ?: ""
                                    )
                                    // The notice payload is the JSON of ImNoticeMessage, sent as
                                    // type 19.
                                    val imMessage =
                                        generateImMessage(
                                            JsonUtils.toJson(
                                                noticeMessage
                                            ), 19, msg
                                        )
                                    // The original sender's name and avatar describe the other
                                    // side of the conversation being updated.
                                    sendMessageToSelf(
                                        imMessage,
                                        msg.fromNickname ?: "",
                                        msg.fromAvatarUrl ?: "",
                                        msg.fromAvatarIndex
                                    )
                                    HitchUbt.trackExpose(
                                        HitchExposeUbtLogValues.EXPOSE_IM_CHAT_TIPS_RECEIVER,
                                        "scene" to "2",
                                        "user_new_id" to (msg.toUserGuid ?: ""),
                                        "pax_journey_guid" to (msg.passengerOrderGuid ?: "")
                                    )
                                    // Delivers the tip as if it had been received. This listener
                                    // gets it too but ignores it, because its type is 19 rather
                                    // than 10.
                                    ImManager.getListeners().forEach {
                                        it.onReceived(imMessage)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Nothing in this object fires until this is called.
     */
    fun registerListener() {
        ImManager.addMessageListener(imMessageListener)
    }

    /**
     * Builds a message in the reverse direction of msg: from the current user, as msg's receiver,
     * to msg's sender. It uses the current user's display info from buildChatUserInfo and a random
     * UUID as msgId.
     */
    private fun generateImMessage(data: String, msgType: Int, msg: ImMessage): ImMessage {
        val message = ImMessage().also {
            val context = HitchHomeModule.context ?: Utils.getApp()
            val userInfo = HitchImManager.instance.buildChatUserInfo(context, 1, null)
            it.msgId = UUID.randomUUID().toString()
            it.avatarIndex = userInfo.avatarIndex
            it.nickName = userInfo.nickname
            it.avatarUrl = userInfo.avatar
            it.type = msgType
            // Same fallback order as the userGuid property.
            val userGuid: String =
                ImManager.getImUserId()
                    ?.takeIf { it.isNotEmpty() }
                    ?: (DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: "")
            it.fromUserGuid = msg.toUserGuid
            it.toUserGuid = msg.fromUserGuid
            it.localState = 0
            it.ts = System.currentTimeMillis()
            it.data = data
            it.myUserGuid = userGuid
            it.bizType = 1
            it.fromAvatarIndex = userInfo.avatarIndex
            it.fromAvatarUrl = userInfo.avatar
            it.fromNickname = userInfo.nickname
            it.passengerOrderGuid = msg.passengerOrderGuid
            it.driverOrderGuid = msg.driverOrderGuid

            // Timestamps are in milliseconds. For example, msg.ts at 10:00:00 and now at 10:06:00
            // gives 360000 > 300000, so showTime is true. abs also covers msg.ts being later than
            // now.
            val lastTime = msg.ts
            val timeDifference = lastTime - it.ts
            val timeDiffMinutesAbs = abs(timeDifference)
            it.showTime = timeDiffMinutesAbs > 5 * 60 * 1000//和上一条时间间隔大于5分钟
            it.msgTime = HitchDateUtils.formatDayWithYesterday(it.ts)
            it.localRead = 1
            it.ignore = false
            it.quickMsgType = 0
        }
        return message
    }

    /**
     * 发送消息，带参数
     */
    private fun sendMessageToSelf(
        msg: ImMessage,
        targetUserName: String,
        targetAvatar: String,
        targetUserAvatarIndex: Int = 0
    ) {
        // The message is saved before the conversation is updated with it.
        ImData.saveMessage(msg)
        ImData.updateConversation(msg, targetUserName, targetAvatar, targetUserAvatarIndex)
    }
}
