/*
 * Serializable response holding one recommended product offer shown while waiting for pickup:
 * titles, price and discount, driver details, trip duration and distance, flags for taxi and
 * failed driver acceptance, and risk control info.
 */
package com.cytavel.business.productcenter.model

import androidx.annotation.Keep
import com.cytavel.business.productcenter.waiting.taxi.data.model.RiskControlInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
class PCWaitingForTakeRecommendSkuResponse : Serializable {
    var guid: String? = null
    var skuCode: String? = null
    var content: String? = null
    var logo: String? = null
    var skuName: String? = null
    var subTitle: String? = null
    var mainTitle: String? = null
    var priceTypeTitle: String? = null
    var mainOrderGuid: String? = null
    var totalDiscount: Int? = null
    var price: Int? = null
    var driverUserId: String? = null
    var driverName: String? = null
    var serviceScore: String? = null
    var duration: Int? = null
    var distance: Int? = null
    var processTime: Int? = null
    var taxi: Boolean? = null
    var driverReceiveFail: Boolean? = null
    var riskControlInfo: RiskControlInfo? = null
}
