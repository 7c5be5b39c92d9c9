/*
 * Describes one voice call between two users. It holds the order it belongs to; the names, avatar
 * URLs, avatar indexes and avatar resources of caller and callee; the chat type, connection time
 * and end reason; and the room id, order status and source. Avatar indexes and resource ids
 * default to -1 and the other numeric codes to 0. Being Serializable, it can be put into an Intent
 * or Bundle extra, and Jackson skips unknown JSON properties.
 */
package com.cytavel.imcallbundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImCallUserInfo (

        /**
         * 订单GUID
         */
        var orderGuid: String = "",

        /**
         * 被拨打方的userId
         */
        var toUserId: String = "",

        /**
         * 被拨打方昵称
         */
        var toNickname: String = "",

        /**
         * 被拨打方头像地址
         */
        var toAvatarUrl: String? = null,

        /**
         * 被拨打方头像地址Index
         */
        var toAvatarIndex: Int = -1,

        /**
         * 拨打方用户类型
         */
        var fromUserType: Int = 0,

        /**
         * 拨打方昵称
         */
        var fromNickname: String = "",

        /**
         * 拨打方头像地址
         */
        var fromAvatarUrl: String = "",

        /**
         * 拨打方头像地址Index
         */
        var fromAvatarIndex: Int = -1,

        /**
         * 语音对讲类型
         */
        var voiceChatType: Int = 0,

        /**
         * 通话接通时间
         */
         var connectedTime: String? = "",

        /**
         * 头像资源
         */
        var fromAvatarRes: Int = -1,
        var toAvatarRes: Int = -1,

        /**
         * 通话结束原因
         */
        var disconnectedReason: Int = 0,
        /**
         * 语音房间号
         */
        var roomId: String = "",
        /**
         * 订单状态
         */
        var orderStatus: Int = 0,
        /**
         * 呼叫来源
         */
        var source: Int = 0,
) : Serializable {
    /**
     * The two call result codes are compile-time constants, 0 for failure and 1 for success, so
     * Java code can read them as static fields of ImCallUserInfo.
     */
    companion object {
        // 呼叫失败类型
        const val TYPE_VOICE_CALL_FAILED: Int = 0
        // 呼叫成功类型
        const val TYPE_VOICE_CALL_SUCCESS: Int = 1
    }
}
