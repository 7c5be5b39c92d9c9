/*
 * Submits the passenger's evaluation for the card's current order from within a coroutine. Order
 * and driver ids come from the view model, falling back to empty strings when the detail is
 * missing. They are sent with the score, content and tags through the common repository. The
 * dialog is then dismissed, and only a successful response shows the success dialog and refreshes
 * the order detail.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateSuccDialog

/**
 * @param score 分数
 * @param content 文字评价
 * @param tagsList 标签
 */
internal suspend fun OrderDetailMainCard.submitEvaluate(
    type: Int,
    score: Int,
    content: String,
    tagsList: ArrayList<EvaluateTag>,
    dialog: EvaluateDialog
) {

    val passengerOrderDetail = passengerViewModel.passengerOrderDetail.value
    val passengerOrderGuid = passengerOrderDetail?.orderGuid ?: ""
    // The driver guid is read from passengerOrderDetailValue, while the order guid and driver id
    // come from passengerOrderDetail.value.
    val driverGuid = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: ""
    val driverId = passengerOrderDetail?.driverInfo?.driverId ?: ""

    val response = HitchCommonRepo.doEvaluate(
        type,
        passengerOrderGuid,
        driverGuid,
        score,
        content,
        tagsList,
        "",
        driverId
    )

    // This runs after the request returns, whether it succeeded or not, so a failed submit also
    // closes the dialog.
    dialog.dismiss()

    if (response.isSuccess()) {
        EvaluateSuccDialog(type, dialog.context).show()
        passengerViewModel.refreshOrderDetail()
    }
}
