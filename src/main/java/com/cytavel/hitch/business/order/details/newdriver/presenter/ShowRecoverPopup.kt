/*
 * Requests a payment recovery for the passenger order and, on success, shows a recovery dialog on
 * the activity's fragment manager. Each step returns silently when it cannot go on: an
 * unsuccessful request, data that is not a DriverPaymentRecoverEntity, or a context that is not an
 * AppCompatActivity. The grey A/B switch picks the dialog: under grey the detail dialog appears
 * only when currStatus is 10, otherwise the plain recovery dialog is shown.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog

private suspend fun HitchDriverOrderDetailPrePresenterImpl.showRecoverPopup(entity: RecoverPopInfoEntity) {
    val request = DriverPaymentRecoverRequest().apply {
        paxOrderGuid = entity.paxOrderGuid
        recoverType = 10
    }
    val requestRet = HitchDriverRepo.driverPaymentRecover(request)
    if (requestRet.isSuccess.not()) {
        return
    }
    val result = requestRet.data as? DriverPaymentRecoverEntity ?: return
    val activity = context as? AppCompatActivity ?: return
    val fragmentManager = activity.supportFragmentManager ?: return
    // With grey on and currStatus other than 10, no dialog is shown at all.
    if (HitchABTestManager.isGrey("extra.receive.driver.push.grey.key")){
        //push文案
        if (result.currStatus == 10) {
            DriverPaymentRecoverDetailDialog.newInstance(result).show(fragmentManager)
        }
    }else{
        //弹窗文案
        DriverPaymentRecoverDialog.newInstance(result).show(fragmentManager)
    }
}
