package com.cytavel.hitch.business.im

import android.content.Context

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.wrapper.JsonWrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The hitch side of IM: sets up the IM layer (ImManager), connects the user with the token the
 * hitch server hands out, and answers the order screens' questions about the chat: the user's own
 * chat identity as passenger (type 1) or driver (type 2), and the unread messages of the other side.
 */
object HitchImManager {

    private const val TAG = "HitchImManager"
    private const val TYPE_DRIVER = 2
    /** Message type of a voice-call record in the chat. */
    private const val MESSAGE_TYPE_VOICE_CALL = 12

    val instance: HitchImManager get() = this

    /** The chat state last read from the server; the chat screen reads and updates it. */
    var imStatus: HitchImStatusEntity? = null

    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    /** Opens the local IM store, so that unread counts can be read before any connection. */
    fun init(context: Context) {
        ImManager.setContext(context)
        ImManager.initDatabase(context.applicationContext)
    }

    /** Sets up the IM client (once); called after the user has agreed to privacy. */
    fun initChat(context: Context) {
        init(context)
        ImManager.init(context, context.getString(R.string.hitch_im_app_key))
    }

    fun connect(context: Context, callback: ImConnectCallback) {
        connect(context, false, callback)
    }

    /** Connects again with a fresh token, as after the token was refused. */
    fun reConnect(context: Context) {
        connect(context, true, object : ImConnectCallback {
            override fun onConnectSuccess() {
                Logger.log(TAG, "reconnect success")
            }

            override fun onConnectFail(errMsg: String) {
                Logger.log(TAG, "reconnect fail $errMsg")
            }
        })
    }

    private fun connect(context: Context, refresh: Boolean, callback: ImConnectCallback) {
        initChat(context)
        scope.launch {
            val response = HitchImRepo.getImToken(refresh)
            val token = response.data
            if (!response.isSuccess || token == null || token.token.isEmpty()) {
                callback.onConnectFail(response.msg ?: "")
                return@launch
            }
            ImManager.setCurrentUserId(token.userId)
            if (refresh) {
                ImManager.logout2()
            }
            ImManager.connect(token.token, callback)
        }
    }

    fun logout() {
        imStatus = null
        ImManager.logout2()
    }

    /** The user's own profile as passenger (1) or driver (2), as the home page stored it. */
    fun getChatUserInfo(context: Context, type: Int, identifier: HitchImUserIdentifierEntity? = null): HitchChatUserInfo {
        return buildChatUserInfo(context, type, identifier)
    }

    fun getSelfUserInfo(context: Context, type: Int): HitchChatUserInfo = getChatUserInfo(context, type)

    fun getImUser(context: Context, type: Int): HitchChatUserInfo = getChatUserInfo(context, type)

    /**
     * The user's own profile for the given type; the name and avatar that the chat's identifier
     * gives this side win over the stored ones.
     */
    fun buildChatUserInfo(context: Context, type: Int, identifier: HitchImUserIdentifierEntity?): HitchChatUserInfo {
        val key = if (type == TYPE_DRIVER) "hitch_driver_im_user_info" else "hitch_passenger_im_user_info"
        val json = HitchSPConfig.instance.getDefaultSpHandle().getString(key, "")
        val info = json?.takeIf { it.isNotEmpty() }?.let { JsonWrapper.fromJsonOrNull(it, HitchChatUserInfo::class.java) }
            ?: HitchChatUserInfo()
        if (type == TYPE_DRIVER) {
            identifier?.driverInfo?.let { driver ->
                driver.nickname?.let { info.nickname = it }
                driver.avatarIndex?.let { info.avatarIndex = it }
            }
        } else {
            identifier?.passengerInfo?.let { passenger ->
                passenger.nickname?.let { info.nickname = it }
                passenger.avatarIndex?.let { info.avatarIndex = it }
                passenger.avatar?.let { info.avatar = it }
            }
        }
        return info
    }

    /** Unread messages in all conversations with the user. */
    fun getUnreadCount(targetUserId: String): Long {
        if (targetUserId.isEmpty()) return 0L
        return ImData.getUnreadCount(targetUserId).toLong()
    }

    fun hasUnread(targetUserId: String): Boolean = getUnreadCount(targetUserId) > 0

    /** Unread (chat messages, voice calls) from the passenger on one journey. */
    fun getUnreadPair(passengerId: String, journeyGuid: String): Pair<Int, Int> {
        if (passengerId.isEmpty()) return 0 to 0
        val unread = ImData.getUnreadMessages(passengerId, journeyGuid)
        val calls = unread.count { it.type == MESSAGE_TYPE_VOICE_CALL }
        return (unread.size - calls) to calls
    }

    /** Marks what the passenger sent on the order as read. */
    fun clearUnread(passengerId: String, orderId: String) {
        ImData.readMsgs(passengerId, orderId)
    }
}
