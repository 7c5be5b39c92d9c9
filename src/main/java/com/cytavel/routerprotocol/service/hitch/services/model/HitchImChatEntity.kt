/*
 * Serializable argument of IHitchActivityService.openImChat. It holds the chat's target user, the
 * passenger and driver order ids, and optional nested order detail and virtual-mobile data, both
 * null until set.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

class HitchImChatEntity : Serializable {

    var imBizType: Int = 0

    /**
     * Nullable; holds the passenger order's status codes, start and end positions, and driver
     * info.
     */
    var imPaxOrderDetail: HitchImPaxOrderDetail? = null

    var imVirtualMobile: HitchImVirtualMobileEntity? = null

    /**
     * 预约单标记
     */
    var isPreOrder: Boolean = false

    /**
     * 行程类型，
     * 0:一次性行程(指定乘客)（仅乘客端IM，快捷行程才有）
     * 1:单次上下班行程
     * 2:固定上下车点
     * 3:固定上下班点
     *
     */
    var journeyType: Int = 0

    var sourceType: Int = 0

    var targetUserAvatarIndex: Int = 0

    /**
     * 是否允许IM发送
     * 1 允许发送
     * 0 不允许发送
     */
    var allowSendMsg: Int = SEND_MSG_ENABLE

    /**
     * 目标用户ID（如果是乘客端，为司机id；如果是司机端，为乘客id）
     */
    var targetUserId: String = ""

    /**
     * 目标用户名称
     */
    var targetUserName: String = ""

    /**
     * 目标用户形象
     */
    var targetUserAvatarUrl: String = ""

    /**
     * 乘客单子号
     */
    var paxOrderId: String = ""

    /**
     *   1： 乘客  2：司机
     */
    var userRole: Int = 1

    /**
     * 司机单号 IM 直播间ID(必填)
     */
    var driverOrderId: String=""

    /**
     * allowSendMsg defaults to SEND_MSG_ENABLE, so a new entity permits sending until it is set to
     * SEND_MSG_DISABLE.
     */
    companion object {
        /**
         * 可发消息
         */
        const val SEND_MSG_ENABLE = 1;

        /**
         * 不可发消息
         */
        const val SEND_MSG_DISABLE = 0;

    }
}
