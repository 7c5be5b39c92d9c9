/*
 * Requests payment-recovery data for a passenger order. On success with data, it builds a recovery
 * dialog, stores it in the presenter's recoveryDialog and adds it to the host activity's fragment
 * manager. load suspends, so it needs a coroutine.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog

class DriverRecoverInfoLoader(
    private val pax: DriverPaxJourney,
    private val presenter: HitchDriverOrderDetailAfterPresenterImpl
) {
    suspend fun load() {
        val driverPaymentRecoverResult = HitchDriverRepo.driverPaymentRecover(
            DriverPaymentRecoverRequest().apply {
                paxOrderGuid = pax.passengerJourneyGuid
                recoverType = 10
            }
        )
        if (!driverPaymentRecoverResult.isSuccess) {
            return
        }
        val data = driverPaymentRecoverResult.data ?: return

        presenter.apply {
            // If a dialog is already showing, the load ends early, so repeated loads do not stack
            // dialogs.
            if (recoveryDialog?.isShowing == true) {
                return
            }
            val isGrey =
                HitchABTestManager.isGrey("extra.receive.driver.push.grey.key")
            // Under the grey flag, only currStatus 10 builds the detail dialog and any other
            // status leaves recoveryDialog null; without the flag, the plain dialog is built.
            recoveryDialog = if (isGrey) {
                //显示结果详情弹窗
                if (data.currStatus == 10) {
                    DriverPaymentRecoverDetailDialog.newInstance(data)
                } else {
                    null
                }

            } else {
                DriverPaymentRecoverDialog.newInstance(data)
            }
            (hostContext as? AppCompatActivity)?.supportFragmentManager?.let {
                val tag = recoveryDialog?.javaClass?.simpleName
                recoveryDialog?.let { dialog ->
                    it.beginTransaction().add(dialog, tag).commitNowAllowingStateLoss()
                }
            }
        }
    }
}
