/*
 * JSON-mapped chat list row for one order: nickname, status, finish time, sender role and several
 * flags; unknown fields are skipped.
 */
package com.cytavel.hitch.business.im.chat.global.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImListEntity {

    var orderId: String = ""

    var nickName: String? = null

    var orderStatus: Int = 0

    var orderFinishedTime: Long = 0

    var senderRole = 0

    /**
     * Kept as a string, empty until read from JSON.
     */
    var allowSendMsg = ""

    var realDriver = ""             /*是否是真实司机*/

    var greyResult = false          //灰度结果

    var validOrder = ""             //是否是有效订单

}
