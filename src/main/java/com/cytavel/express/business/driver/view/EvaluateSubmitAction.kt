/*
 * Sends the driver's rating of the passenger currently shown. On success it shows a confirmation
 * dialog and posts an ExpressRefreshOrderEvent for order screens to reload. submit() suspends on
 * the network call, so it must be called from a coroutine.
 */
package com.cytavel.express.business.driver.view

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.express.business.driver.model.ExpressRefreshOrderEvent
import com.cytavel.express.business.order.detail.dialog.ExpressEvaluateSuccessDialog
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import org.greenrobot.eventbus.EventBus

internal class EvaluateSubmitAction(
    private val orderView: ExpressDriverOrderView,
    private val businessType: Int,
    private val score: Int,
    private val tags: ArrayList<EvaluateTag>
) {

    suspend fun submit() {
        // Missing passenger or journey data becomes an empty string instead of stopping the
        // request.
        val passengerJourneyGuid = orderView.nowShowPaxInfo?.passengerJourneyGuid ?: ""
        val orderGuid = orderView.driverOrderDetail?.driverJourneyGuid ?: ""
        val passengerId = orderView.nowShowPaxInfo?.passengerId ?: ""

        val httpResult = HitchCommonRepo.doEvaluate(businessType, passengerJourneyGuid, orderGuid,
            score, "", tags, passengerId, "")
        // A failed result skips both the dialog and the refresh event.
        if (httpResult.isSuccess) {
            val evaluateSuccessDialog =
                ExpressEvaluateSuccessDialog(businessType)
            // The view's context must be an AppCompatActivity for this cast.
            evaluateSuccessDialog.show((orderView.context as AppCompatActivity).supportFragmentManager)
            EventBus.getDefault().post(ExpressRefreshOrderEvent())
        }
    }
}
