package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 开启车主个人抢单状态
 */
@ActionValue("hitch.driver.openListenOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchBusOpenListenStateRequest : HitchApiModel()
