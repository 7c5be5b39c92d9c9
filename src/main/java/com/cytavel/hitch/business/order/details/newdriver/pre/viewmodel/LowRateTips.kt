/*
 * Parses a JSON message into a low-finish-order entity, stamps it with the caller's source and
 * passenger guid, and posts it to the console view model as a low-rate tips UI event.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderEntity
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.vehicle.wrapper.JsonWrapper

private fun showLowRateTipsFromMsg(msg: String, source: Int, paxGuid: String, vm: HitchDriverPreConsoleVM) {
    val bean = JsonWrapper.fromJson(msg, HitchDriverLowFinishOrderEntity::class.java)
    // If the message does not parse, no event is sent.
    if (bean != null) {
        val data = bean
        data.ubtSource = source
        data.ubtPaxGuid = paxGuid
        vm.sendUiEvent(HitchDriverPreUIEvent.ShowDriverLowRateTips(data))
    }
}
