/*
 * Claims a list of multi-tasks through the market repo and reports the outcome to the presenter's
 * view.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskInfo
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.repo.HitchMarketRepo

suspend fun takeMultiTask(
    taskList: List<MultiTask>,
    presenter: HitchDriverOrderDetailAfterPresenterImpl,
    context: Context
) {
    // Each task sends only its group code, task code, user tags and expert id.
    val takeList = taskList.map { TakeMultiTaskInfo(it.taskGroupCode, it.taskCode, it.userTags, it.expertId) }
    val response = HitchMarketRepo.takeMultiTask("hitch_driv", "hitch_driv_journeyend", takeList)
    if (response.isSuccess) {
        val taskResult = response.data
        // Only the first returned task decides the outcome, so an empty or missing list counts as
        // failure.
        val result = taskResult?.taskList?.firstOrNull()
        // Success also needs errorCode 0, so errorCode 3 shows the retry message.
        if ((result != null) && (result.errorCode == 0)) {
            presenter.view.showConfirmDialog(result.taskStatus, result.startDate, result.expireDate)
        } else {
            presenter.view.showError(context.getString(R.string.hitch_take_failed_retry_later))
        }
    } else {
        presenter.view.showError(context.getString(R.string.hitch_take_failed_retry_later))
    }
}
