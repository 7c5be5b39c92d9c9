/*
 * Carries a driver's republished journey with the same addresses, planned start time, seat count,
 * auto-accept conditions and addrSign as the publish request, plus oldDriverJourneyGuid for the
 * old journey. It has no actionType or abSnapshot, and every field but relativeFriend starts null.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.rePublishJourney")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRouteRePublishDriverRequest : HitchApiModel() {
    /**
     * 每个城市的档案配置
     */
    var addrSign: String? = null

    /**
     * 自动接单条件
     */
    var autoReceiveCondition: AutoReceiveCondition? = null

    /**
     * 终点
     */
    var endAddress: HitchRouteAddr? = null

    /**
     * 起点时间（出发时间/13位时间戳）
     */
    var planStartTime: String? = null

    /**
     * Non-null with default 0, like relativeFriend in the publish request.
     */
    var relativeFriend: Int = 0

    /**
     * 旧行程guid
     */
    var oldDriverJourneyGuid: String? = null

    /**
     * 人数
     */
    var seatCount: Int? = null

    /**
     * 起点
     */
    var startAddress: HitchRouteAddr? = null
}
