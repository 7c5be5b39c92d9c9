/*
 * Parses a recovery popup message, asks the repository to recover payment for its passenger order,
 * and posts a payment dialog event only when the response succeeds and carries data; each failed
 * check returns without an event.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.vehicle.wrapper.JsonWrapper

internal suspend fun recoverPaymentInfo(msg: String, vm: HitchDriverPreConsoleVM) {
    val bean = JsonWrapper.fromJson(msg, RecoverPopInfoEntity::class.java) ?: return
    val info = bean
    // An empty passenger order guid stops here, before any network request is made.
    if (info.paxOrderGuid.isEmpty()) {
        return
    }
    val request = DriverPaymentRecoverRequest()
    request.paxOrderGuid = info.paxOrderGuid
    request.recoverType = 10
    val response = HitchDriverRepo.driverPaymentRecover(request)
    if (!response.isSuccess) {
        return
    }
    // A successful response with no data also ends here without showing the dialog.
    val resp = response.data ?: return
    vm.sendUiEvent(HitchDriverPreUIEvent.ShowDriverPaymentDialog(resp))
}
