/*
 * Mutable Serializable holder of chat session data: the other user, related order ids, role and
 * type codes, and display flags. Each field has a default, so a new instance works before any
 * setter runs.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity

import java.io.Serializable

class HitchImDataEntity : Serializable {

    var startAddressDistance: Int = 0

    var endAddressDistance: Int = 0

    var fusions: Boolean = false

    var imOrderMsg: ImOrderMessage? = null

    var allowSendMsg: Int = 1 //是否允许发送消息，默认允许

    var sceneType: Int = 1 //聊天类型

    var targetUserId: String = ""

    var targetUserName: String = "" //昵称

    var targetUserAvatarUrl: String = "" //头像

    var orderId: String = ""

    /**
     * 角色类型
     */
    var userRole: Int = 1

    var journeyType: Int = 1 //行程状态

    var driverOrderId: String = ""

    var hitchPercent: String = ""

    /**
     * IM业务类型
     */
    var imBizType: Int = 1

    var hasExcellentDriver: Boolean = false

    /**
     * Java serialization of this object needs HitchImPaxOrderDetail, HitchImVirtualMobileEntity
     * and ImOrderMessage to be Serializable whenever these fields are non-null.
     */
    var paxOrderDetail: HitchImPaxOrderDetail? = null

    var virtualFailData: HitchImVirtualMobileEntity? = null

    /**
     * Defaults to 0, while sceneType, userRole, journeyType and imBizType default to 1.
     */
    var sourceType: Int = 0

    var isPreOrder: Boolean = false //是否预约单

    var autoSelectStartTime: Boolean = false

    // The dialog the chat opens by itself (ChatConst.AutoShowDialogType), and the card it is about
    var autoShowDialogType: Int = 0

    var cardId: String? = null

    var targetUserAvatarIndex: Int = 0
}
