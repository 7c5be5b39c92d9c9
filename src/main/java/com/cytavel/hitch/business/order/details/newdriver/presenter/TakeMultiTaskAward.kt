/*
 * Claims one stage's multi-task award by guid and stage number.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.repo.HitchMarketRepo

suspend fun takeMultiTaskAward(
    taskGuid: String,
    stageNo: Int,
    presenter: HitchDriverOrderDetailAfterPresenterImpl,
    index: Int,
    context: Context
) {
    val response = HitchMarketRepo.takeMultiTaskAward(taskGuid, stageNo)
    if (response.isSuccess) {
        // The index is never sent to the repo; it only selects which view entry is marked as
        // changed.
        presenter.view.showPeerStatusChange(index, true)
    } else {
        presenter.view.showError(context.getString(R.string.hitch_take_failed_retry_later))
    }
}
