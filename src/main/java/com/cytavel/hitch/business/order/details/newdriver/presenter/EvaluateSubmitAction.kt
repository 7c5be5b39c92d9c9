/*
 * Sends an evaluation through the common repository using the presenter's current journey guids
 * and passenger id, then, only when the response succeeds, closes the evaluate dialog, shows a
 * success dialog and asks the view to refresh the order. Invoke suspends, so it must run inside a
 * coroutine.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Activity
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateSuccDialog

/**
 * 提交评价
 */
class EvaluateSubmitAction(
    private val type: Int,
    private val impl: HitchDriverOrderDetailAfterPresenterImpl,
    private val score: Int,
    private val content: String,
    private val tagsList: ArrayList<EvaluateTag>,
    private val dialog: EvaluateDialog
) {

    suspend operator fun invoke() {
        // A missing guid or passenger id is sent as an empty string instead of stopping the
        // request.
        val response = HitchCommonRepo.doEvaluate(type, impl.driverPaxJourney?.passengerJourneyGuid
            ?: "", impl.driverOrderDetail?.driverJourneyGuid
            ?: "", score, content, tagsList, impl.driverPaxJourney?.passengerId
            ?: "", "", impl)
        // On failure the dialog stays open and nothing is refreshed.
        if (response.isSuccess) {
            dialog.dismiss()
            val context = dialog.context
            // The success dialog is only shown while its host activity is not finishing.
            if (context is Activity && !context.isFinishing) {
                EvaluateSuccDialog(type, dialog.context).show()
            }
            impl.view.refreshOrder()
        }
    }
}
