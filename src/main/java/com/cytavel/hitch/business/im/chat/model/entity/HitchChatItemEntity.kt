/*
 * Wraps a stored chat message as a list row whose item type picks its view, and parses the
 * message's JSON data into a typed body object. The constructor calls deserializationMessage once,
 * so a row built with a type and a message already carries its body, and later calls do nothing
 * unless forced. The row type alone, not the message content, decides which body class is used.
 * The companion maps protocol message types to send-side or receive-side row types and sorts row
 * types by direction.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import android.text.TextUtils

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallMessage
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImInvitationMessage
import com.cytavel.hitch.business.model.model.entity.ImNoticeMessage
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.model.entity.ImSysMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImInviteConfirmMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * type defaults to -1, the value of TYPE_SEND_UNKNOWN, so a row built without a type counts as a
 * sent unknown row and its data parses as HitchImMessageData.
 */
public class HitchChatItemEntity(
    public var type: Int = -1,
    public var message: ImMessage? = null,
    public var voicePlayStatus: Int? = null,
    public var businessType: Int? = null
) : MultiItemEntity {

    /**
     * Body parsed from message data, whose class depends on type. It stays null until
     * deserializationMessage finds data, and callers must cast it to the class chosen there.
     */
    public var messageBody: Any? = null

    /** The time of the row's message; 0 for a row without one. */
    public val ts: Long get() = message?.ts ?: 0L

    /**
     * Runs after the constructor properties are set, so type and message are available. If either
     * changes later, the existing body is kept unless deserializationMessage(true) is called.
     */
    init {
        deserializationMessage()
    }

    /**
     * The multi-type adapter reads this value to choose the row layout, so it must match a layout
     * registered for that type.
     */
    override fun getItemType(): Int = type

    /**
     * Parses the message data into the body class that matches [type].
     * Unless [isForce] is set, nothing happens when a body already exists or there is no data.
     */
    @Synchronized
    public fun deserializationMessage(isForce: Boolean = false) {
        // Because the method is @Synchronized, this check and the later assignment happen as one
        // step for concurrent callers. Forcing skips every guard and reparses even when a body
        // already exists.
        if (!isForce) {
            if (messageBody != null) {
                return
            }
            val currentMessage = message ?: return
            if (TextUtils.isEmpty(currentMessage.data)) {
                return
            }
        }
        // When isForce is true and message is null, the !! throws NullPointerException. Empty data
        // is also parsed when forced.
        val data = message!!.data
        // Example: type 21 (TYPE_RECEIVE_MAP) selects ImMapMessage, while TYPE_SEND_TEXT (10) and
        // both unknown types fall to the else branch.
        val bodyClass: Class<*> = when (type) {
            TYPE_SYSTEM, TYPE_NEW_SYSTEM -> ImSysMessage::class.java
            TYPE_CALL_PHONE -> HitchCallPhoneMessage::class.java
            TYPE_SPECIAL_TIPS_MESSAGE -> ImNoticeMessage::class.java
            TYPE_SEND_TIME_CARD_NEW, TYPE_RECEIVE_TIME_CARD_NEW -> HitchImTimeCardMessage::class.java
            TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE -> ImDriverJourneyInfoMessage::class.java
            TYPE_SEND_INVITE_CONFIRM, TYPE_RECEIVE_INVITE_CONFIRM -> ImInviteConfirmMessage::class.java
            TYPE_SEND_INVITE_SEND_NEW, TYPE_RECEIVE_INVITE_SEND_NEW -> ImInviteSendMessage::class.java
            TYPE_SEND_FAST_REPLY_CARD, TYPE_RECEIVE_FAST_REPLY_CARD -> VehicleImQuickCardEntity::class.java
            TYPE_SEND_MAP, TYPE_RECEIVE_MAP -> ImMapMessage::class.java
            TYPE_SEND_ORDER, TYPE_RECEIVE_ORDER -> ImOrderMessage::class.java
            TYPE_SEND_INVITATION, TYPE_RECEIVE_INVITATION -> ImInvitationMessage::class.java
            TYPE_SEND_TRANSFER_ACCOUNT, TYPE_RECEIVE_TRANSFER_ACCOUNT -> HitchImTransferMessage::class.java
            TYPE_SEND_VOICE_CALL, TYPE_RECEIVE_VOICE_CALL -> ImVoiceCallMessage::class.java
            TYPE_SEND_VOICE_MESSAGE, TYPE_RECEIVE_VOICE_MESSAGE -> ImVoiceMessage::class.java
            TYPE_SEND_IMG_MESSAGE, TYPE_RECEIVE_IMG_MESSAGE -> ImImageMessage::class.java
            // text, unknown and any other type
            else -> HitchImMessageData::class.java
        }
        messageBody = JsonWrapper.fromJson(data, bodyClass)
    }

    public companion object {
        /**
         * Most receive types equal the matching send type plus 10, 100 or 1000: map 11 becomes 21,
         * time card 151 becomes 251, and invite confirm 1001 becomes 2001. Fast reply is 231 and
         * 232, and driver journey 222 has no send type. The voice play status values are a
         * separate set and are not row types.
         */
        public const val TYPE_CALL_PHONE: Int = 2
        public const val TYPE_NEW_SYSTEM: Int = 3
        public const val TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE: Int = 222
        public const val TYPE_RECEIVE_FAST_REPLY_CARD: Int = 232
        public const val TYPE_RECEIVE_IMG_MESSAGE: Int = 28
        public const val TYPE_RECEIVE_INVITATION: Int = 23
        public const val TYPE_RECEIVE_INVITE_CONFIRM: Int = 2001
        public const val TYPE_RECEIVE_INVITE_SEND_NEW: Int = 2008
        public const val TYPE_RECEIVE_MAP: Int = 21
        public const val TYPE_RECEIVE_ORDER: Int = 22
        public const val TYPE_RECEIVE_TEXT: Int = 20
        public const val TYPE_RECEIVE_TIME_CARD_NEW: Int = 251
        public const val TYPE_RECEIVE_TRANSFER_ACCOUNT: Int = 24
        public const val TYPE_RECEIVE_UNKNOWN: Int = -2
        public const val TYPE_RECEIVE_VOICE_CALL: Int = 26
        public const val TYPE_RECEIVE_VOICE_MESSAGE: Int = 27
        public const val TYPE_SEND_FAST_REPLY_CARD: Int = 231
        public const val TYPE_SEND_IMG_MESSAGE: Int = 18
        public const val TYPE_SEND_INVITATION: Int = 13
        public const val TYPE_SEND_INVITE_CONFIRM: Int = 1001
        public const val TYPE_SEND_INVITE_SEND_NEW: Int = 1008
        public const val TYPE_SEND_MAP: Int = 11
        public const val TYPE_SEND_ORDER: Int = 12
        public const val TYPE_SEND_TEXT: Int = 10
        public const val TYPE_SEND_TIME_CARD_NEW: Int = 151
        public const val TYPE_SEND_TRANSFER_ACCOUNT: Int = 14
        public const val TYPE_SEND_UNKNOWN: Int = -1
        public const val TYPE_SEND_VOICE_CALL: Int = 16
        public const val TYPE_SEND_VOICE_MESSAGE: Int = 17
        public const val TYPE_SPECIAL_TIPS_MESSAGE: Int = 30
        public const val TYPE_SYSTEM: Int = 1
        public const val VOICE_PLAY_STATUS_COMPLETE: Int = 2
        public const val VOICE_PLAY_STATUS_ING: Int = 1

        /**
         * Maps a protocol message type to a receiving row type. For example, imType 2 gives 21.
         * Values 4 and 9 are not listed, so like any unlisted value they give TYPE_RECEIVE_UNKNOWN
         * (-2). Values 5 and 19 give types that are shared with the sender side.
         */
        public fun getReceiverMessageType(imType: Int): Int {
            return when (imType) {
                1 -> TYPE_RECEIVE_TEXT
                2 -> TYPE_RECEIVE_MAP
                3 -> TYPE_RECEIVE_ORDER
                5 -> TYPE_CALL_PHONE
                6 -> TYPE_RECEIVE_INVITATION
                8 -> TYPE_RECEIVE_TRANSFER_ACCOUNT
                10 -> TYPE_RECEIVE_TIME_CARD_NEW
                12 -> TYPE_RECEIVE_VOICE_CALL
                13 -> TYPE_RECEIVE_VOICE_MESSAGE
                17 -> TYPE_RECEIVE_INVITE_SEND_NEW
                18 -> TYPE_RECEIVE_INVITE_CONFIRM
                19 -> TYPE_SPECIAL_TIPS_MESSAGE
                21 -> TYPE_RECEIVE_IMG_MESSAGE
                22 -> TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE
                23 -> TYPE_RECEIVE_FAST_REPLY_CARD
                else -> TYPE_RECEIVE_UNKNOWN
            }
        }

        /**
         * Values 4 and 9 map to the two system row types here. Value 22 is not listed, so it gives
         * TYPE_SEND_UNKNOWN (-1), the same value as the constructor's default type.
         */
        public fun getSenderMessageType(imType: Int): Int {
            return when (imType) {
                1 -> TYPE_SEND_TEXT
                2 -> TYPE_SEND_MAP
                3 -> TYPE_SEND_ORDER
                4 -> TYPE_SYSTEM
                5 -> TYPE_CALL_PHONE
                6 -> TYPE_SEND_INVITATION
                8 -> TYPE_SEND_TRANSFER_ACCOUNT
                9 -> TYPE_NEW_SYSTEM
                10 -> TYPE_SEND_TIME_CARD_NEW
                12 -> TYPE_SEND_VOICE_CALL
                13 -> TYPE_SEND_VOICE_MESSAGE
                17 -> TYPE_SEND_INVITE_SEND_NEW
                18 -> TYPE_SEND_INVITE_CONFIRM
                19 -> TYPE_SPECIAL_TIPS_MESSAGE
                21 -> TYPE_SEND_IMG_MESSAGE
                23 -> TYPE_SEND_FAST_REPLY_CARD
                else -> TYPE_SEND_UNKNOWN
            }
        }

        /**
         * TYPE_RECEIVE_UNKNOWN counts as received. The shared types TYPE_SYSTEM, TYPE_NEW_SYSTEM,
         * TYPE_CALL_PHONE and TYPE_SPECIAL_TIPS_MESSAGE give false both here and in isSender, so a
         * row can be neither.
         */
        public fun isReceiver(type: Int): Boolean {
            return type == TYPE_RECEIVE_TEXT || type == TYPE_RECEIVE_MAP || type == TYPE_RECEIVE_ORDER
                    || type == TYPE_RECEIVE_INVITATION || type == TYPE_RECEIVE_TRANSFER_ACCOUNT
                    || type == TYPE_RECEIVE_VOICE_CALL || type == TYPE_RECEIVE_VOICE_MESSAGE
                    || type == TYPE_RECEIVE_IMG_MESSAGE || type == TYPE_RECEIVE_INVITE_SEND_NEW
                    || type == TYPE_RECEIVE_INVITE_CONFIRM || type == TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE
                    || type == TYPE_RECEIVE_TIME_CARD_NEW || type == TYPE_RECEIVE_FAST_REPLY_CARD
                    || type == TYPE_RECEIVE_UNKNOWN
        }

        /**
         * TYPE_SEND_UNKNOWN is included, so a row left at the default type -1 counts as sent.
         */
        public fun isSender(type: Int): Boolean {
            return type == TYPE_SEND_TEXT || type == TYPE_SEND_MAP || type == TYPE_SEND_ORDER
                    || type == TYPE_SEND_INVITATION || type == TYPE_SEND_TRANSFER_ACCOUNT
                    || type == TYPE_SEND_VOICE_CALL || type == TYPE_SEND_VOICE_MESSAGE
                    || type == TYPE_SEND_INVITE_SEND_NEW || type == TYPE_SEND_INVITE_CONFIRM
                    || type == TYPE_SEND_TIME_CARD_NEW || type == TYPE_SEND_FAST_REPLY_CARD
                    || type == TYPE_SEND_IMG_MESSAGE || type == TYPE_SEND_UNKNOWN
        }
    }
}
