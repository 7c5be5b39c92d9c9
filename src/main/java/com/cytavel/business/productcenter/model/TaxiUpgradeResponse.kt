/*
 * Serializable response for a taxi upgrade offer: prices carried as strings, order and product
 * codes, distance, estimated pickup time, subtitle lines and countdown values, with unknown JSON
 * keys ignored.
 */
package com.cytavel.business.productcenter.model

import androidx.annotation.Keep
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
class TaxiUpgradeResponse : Serializable {
    var subsidyPrice: String? = null
    var totalPrice: String? = null
    var skuCode: String? = null
    var distance: Float? = null
    var actualPrice: String? = null
    var autoRefuseTimestamp: Long? = null
    var orderGuid: String? = null
    var estimateOnCarTime: Int? = null
    var mainTitleIcon: String? = null
    var subtitleText: List<String>? = null
    var minCountdown: Int? = null
}
