/*
 * Battery-list query request that adds no fields beyond those inherited from BaseRequest.
 */
package com.cytavel.routerprotocol.service.changebattery.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.routerprotocol.service.changebattery.network.BaseRequest
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped when deserializing.
 */
@ActionValue("switchpower.user.getReceiveBatteryInfoV3")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBatteryListRequest : BaseRequest() {

}
