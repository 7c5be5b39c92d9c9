/*
 * Describes one section of the request detail page: a title, subtitle, type code and the item
 * configurations listed in it.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 顺风车司机端--请求详情页 每一块的描述
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTrusteeshipDetailConfig : Serializable {
    var title: String? = null
    var subTitle: String? = null
    /**
     * Any Int or null is accepted; nothing here limits it to the two constants below.
     */
    var type: Int? = null
    var list: List<OrderTrusteeshipDetailConfigType>? = null

    companion object {
        const val TYPE_CONFIG = 0
        const val TYPE_USER_DATA = 1
    }
}
