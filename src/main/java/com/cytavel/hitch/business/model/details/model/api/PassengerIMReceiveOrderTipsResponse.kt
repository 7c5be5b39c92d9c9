/*
 * Serializable IM tip response with two titles, a type and an ext string, all nullable.
 */
package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable

/**
 *  乘客拼车IM接单提示
 */
class PassengerIMReceiveOrderTipsResponse : Serializable {
    var ext: String? = null
    var mainTitle: String? = null
    var subTitle: String? = null
    var type: String? = null
}
