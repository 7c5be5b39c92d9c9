/*
 * Handles events on the device with no network call: send passes each event straight to the
 * manager center's handler.
 */
package com.teldatro.cti.sender

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

/**
 * CTI events本地处理
 */
object CTILocalEventSender : CTIBaseEventSender() {
    override fun bizType(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override fun gatewayType(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override suspend fun send(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        return handlerEvent(event)
    }

    override fun supportSenderType(clientType: Constant.CTIClientType, bizType: String): Boolean {
        // The bizType argument is ignored; only the configured terminal client type decides.
        return CTIManagerCenter.clientTypeTerminal == clientType
    }
}
