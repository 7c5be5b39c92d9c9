/*
 * Recommended pool orders with a request id and titles; list stays null until set.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class PoolOrderRecommendInfo : Serializable {
    var reqId: String? = null
    var title = ""
    var subTitle = ""
    var list: List<RecommendPoolOrder>? = null
}
