/*
 * Requests payment recover details for the entity's passenger order from HitchDriverRepo and, on
 * success, shows a recover dialog on the presenter's activity. load suspends, so it must run
 * inside a coroutine. A grey flag from HitchABTestManager chooses between the detail dialog and
 * the plain recover dialog.
 */
package com.cytavel.hitch.business.publish.presenter

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog

internal class RecoverInfoLoader(
    private val entity: RecoverPopInfoEntity,
    private val presenter: HitchPublishDriverPresenterImpl) {

    suspend fun load() {
        val driverPaymentRecoverRequest = DriverPaymentRecoverRequest()
        driverPaymentRecoverRequest.paxOrderGuid = entity.paxOrderGuid
        driverPaymentRecoverRequest.recoverType = 10
        val response = HitchDriverRepo.driverPaymentRecover(driverPaymentRecoverRequest)
        // A failed response and a successful one with null data both end load without showing a
        // dialog. load also ends when the context is not an AppCompatActivity.
        val driverPaymentRecoverEntity =
            (if (response.isSuccess) response.data else null) ?: return
        val activity = presenter.context as? AppCompatActivity ?: return
        val supportFragmentManager = activity.supportFragmentManager ?: return
        if(HitchABTestManager.isGrey("extra.receive.driver.push.grey.key")){
            // With the grey flag on, a currStatus other than 10 shows no dialog at all.
            if (driverPaymentRecoverEntity.currStatus == 10){
                DriverPaymentRecoverDetailDialog.newInstance(driverPaymentRecoverEntity)
                    .show(supportFragmentManager)
            }
        }else {
            DriverPaymentRecoverDialog.newInstance(driverPaymentRecoverEntity)
                .show(supportFragmentManager)
        }
    }
}
