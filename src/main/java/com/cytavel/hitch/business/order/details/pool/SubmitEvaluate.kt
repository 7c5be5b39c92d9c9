/*
 * Submits an evaluation through the common repository and, on success, closes the evaluation
 * dialog, shows a success dialog and refreshes the order detail.
 */
package com.cytavel.hitch.business.order.details.pool

import android.app.Activity
import android.content.Context

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateSuccDialog

/**
 * @description 提交评价
 */
internal suspend fun HitchDriverPoolAfterOrderDetailFragment.submitEvaluate(
    type: Int,
    paxJourney: DriverPaxJourney?,
    score: Int,
    content: String,
    tagsList: ArrayList<EvaluateTag>,
    it: EvaluateDialog,
    ctx: Context
) {
    // A missing journey or guid becomes an empty string, so the request is still sent.
    val passengerJourneyGuid = paxJourney?.passengerJourneyGuid ?: ""
    val driverJourneyGuid = viewModel.orderDetailLiveData.value?.driverJourneyGuid ?: ""
    val passengerId = paxJourney?.passengerId ?: ""
    val response = HitchCommonRepo.doEvaluate(
        type,
        passengerJourneyGuid,
        driverJourneyGuid,
        score,
        content,
        tagsList,
        passengerId,
        ""
    )
    // On failure nothing happens and the evaluation dialog stays open.
    if (response.isSuccess) {
        it.dismiss()
        // A success dialog needs a live activity; other contexts and finishing activities skip it.
        if (ctx is Activity && !ctx.isFinishing) {
            EvaluateSuccDialog(type, ctx).show()
        }
        // The driver journey guid is read again from live data after the request.
        viewModel.refreshDetail(viewModel.orderDetailLiveData.value?.driverJourneyGuid ?: "")
    }
}
