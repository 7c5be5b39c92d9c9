/*
 * Carries a driver's published journey: start and end as HitchRouteAddr objects, planned start
 * time, seat count, auto-accept conditions, city profile sign and an experiment snapshot.
 * actionType and relativeFriend start at 0, and every other field starts null.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Binds the class to the driver publish action name; unknown JSON properties are skipped rather
 * than rejected.
 */
@ActionValue("hitch.driver.publishJourney")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRoutePublishDriverRequest() : HitchApiModel() {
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
     * 起点时间（出发时间/13位时间戳
     */
    var planStartTime: String? = null

    /**
     * Non-null Int with default 0, so it has a value even when never assigned.
     */
    var relativeFriend: Int = 0

    /**
     * 人数
     */
    var seatCount: Int? = null

    /**
     * 起点
     */
    var startAddress: HitchRouteAddr? = null

    /**
     * 发布司机动作类型（0 发布行程 1 编辑重发）
     */
    var actionType: Int = 0

    /**
     * 发布时的实验快照序号（ABSnapshotHolder）
     */
    var abSnapshot: String? = null
}
