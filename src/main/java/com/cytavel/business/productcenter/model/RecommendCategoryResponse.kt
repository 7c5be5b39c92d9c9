/*
 * Response for a recommended category: its product list, titles, pricing trace and route IDs,
 * passenger count selector, images and ad source, with every field nullable so absent JSON keys
 * stay null.
 */
package com.cytavel.business.productcenter.model

import androidx.annotation.Keep
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
class RecommendCategoryResponse {

    /**
     * ORDER_TYPE_HITCH is a compile-time constant, so its value is inlined wherever it is
     * referenced.
     */
    companion object {
        /**
         * 类目类型 -顺风车
         */
        const val ORDER_TYPE_HITCH = 0
    }
    val skuList: List<ValuatePriceSkuVO>? = null
    val timeCount: Int? = null
    val defaultMainTitle: String? = null
    val mainTitle: String? = null
    val priceTraceId: String? = null
    val routeId: String? = null
    val paxNumSelector: PaxNumSelector? = null
    val backgroundUrl: String? = null
    val logoUrl: String? = null
    val promoTagStyleGroup: Int? = null
    val mainOrderType: Int? = null
    val pathPlanRouteId: String? = null
    val adSource: String? = null
    val instantType: String? = null
}
