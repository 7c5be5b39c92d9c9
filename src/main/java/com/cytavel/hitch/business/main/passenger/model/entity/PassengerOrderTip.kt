/*
 * Holds the data for a passenger order tip as mutable fields, with a nested block for free-order
 * popup text, all Java-serializable.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import java.io.Serializable

/**
 * Every constructor parameter has a default, so the JVM also gets a no-argument constructor;
 * avatarIndex starts at -1 and journeyType at 1 rather than zero.
 */
data class PassengerOrderTip(
    var avatarUrl: String = "",
    var avatarIndex: Int = -1,
    var rating: String = "",
    var name: String = "",
    var color: String = "",
    var modelName: String = "",
    var prePay: Boolean = false,
    var sex: Int = 0,
    var orderGuid: String = "",
    var orderTimes: Int = 0,
    var postPayAutoConfirm: Boolean = false,
    var orderStatus: Int = 0,
    var title: String = "",
    var buttonText: String = "",
    var subTitle: String = "",
    var freePayStatus: Int = 0,
    var prePayPriority: Boolean = false,
    var journeyType: Int = 1, // 行程类型
    var orderPayType: Int = 0
) : Serializable {
    // Not part of the data class constructor, so excluded from equals/hashCode/copy/toString
    var freeOrderTipsInfo: FreeOrderTipsInfo? = null
    var mpassOrderFlag: Boolean = false
    var plateNum: String = ""

    /**
     * Must be Serializable because the outer object's freeOrderTipsInfo field is serialized with
     * it.
     */
    class FreeOrderTipsInfo : Serializable {
        /**
         * Defaults to an empty list rather than null.
         */
        var popMainTitle: List<PassengerOrderDetail.Content> = emptyList()
        var popSubTitle: List<PassengerOrderDetail.Content> = emptyList()
        var popTipsText: String? = null
        var popShareText: String? = null
        var popShareUrl: String? = null
        /**
         * Nullable, so an absent value stays distinct from zero.
         */
        var callbackDelayTime
                : Int? = null
        var shareIcon: String? = null //分享的icon
    }
}
