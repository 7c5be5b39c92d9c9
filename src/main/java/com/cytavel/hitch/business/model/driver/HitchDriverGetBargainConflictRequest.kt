/*
 * Request for the hitch.driver.queryBargainConflict action, sending only a paxJourneyGuid that
 * stays null until set. Unknown JSON fields are ignored when mapping.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 是否可创建议价查询请求
 *
 */
@ActionValue(value = "hitch.driver.queryBargainConflict")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverGetBargainConflictRequest : HitchApiModel() {
    var paxJourneyGuid: String? = null
}
