/*
 * Market-operation config request for one passenger journey.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  营销配置圆点获取businesstype => type 1 对应存量乘客 2 对应新客 ；component => paxJourneyGuid
 */
@ActionValue(value = "hitch.market.getHitchMarketOperationJourneyConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class MarketOperationJourneyConfigRequest : HitchApiModel() {
    /**
     * Defaults to 1 when the caller does not set it.
     */
    var type: Int = 1
    /**
     * Empty string by default, never null.
     */
    var paxJourneyGuid: String = ""
}
