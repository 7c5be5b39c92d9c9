/*
 * A suspending task that checks whether the driver may take a passenger pre-order and, if allowed,
 * opens the chat screen for it. It calls HitchDriverRepo.checkReceivePrivilege with the order id
 * and presenter, hides the presenter's loading view, then branches on the response. On success it
 * fills a HitchImDataEntity from the MatchDriverInfo given at construction and starts
 * HitchChatActivity with the presenter's host context. Code 411 shows the low-rating tip, and any
 * other failure shows an error. Nothing is kept between calls beyond the three constructor values.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope

internal class PreOrderImByInfoTask(
    private val paxOrderId: String,
    private val presenter: HitchDriverOrderDetailPrePresenterImpl,
    private val info: MatchDriverInfo?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the privilege check returns, and hideLoading follows, so the spinner ends
        // before whichever branch runs.
        val response = HitchDriverRepo.checkReceivePrivilege(paxOrderId, presenter)
        presenter.view.hideLoading()
        if (response.isSuccess) {
            val info = info
            // With a null info, a successful check ends without opening chat.
            if (info != null) {
                val context = presenter.hostContext
                val entity = HitchImDataEntity()
                entity.targetUserName = info.matchOrder?.passengerName ?: ""
                entity.targetUserAvatarIndex = info.matchOrder?.avatarIndex ?: 0
                entity.targetUserAvatarUrl = info.matchOrder?.avatar ?: ""
                entity.targetUserId = info.matchOrder?.passengerId ?: ""
                entity.orderId = info.matchOrder?.journeyId ?: ""
                entity.allowSendMsg = 1
                entity.userRole = 2
                entity.sourceType = 2
                entity.isPreOrder = true
                entity.journeyType = info.matchOrder?.journeyType ?: 1
                entity.paxOrderDetail =
                    DriverMatchOrderInfo.formatToPassengerDetail(info.matchOrder).toPaxOrderDetail()
                // Uses driverGuid directly, unlike PreOrderImTask, which prefers a non-empty
                // journeyLineId.
                entity.driverOrderId = info.driverGuid
                entity.imOrderMsg = ImOrderMessage(
                    info.matchOrder?.startTime ?: "",
                    HitchChatActivity.toImAddress(info.matchOrder?.startAddr),
                    HitchChatActivity.toImAddress(info.matchOrder?.endAddr),
                    info.matchOrder?.journeyId ?: "",
                    presenter.getString(R.string.hitch_cur_hitch_order),
                    info.matchOrder?.startPlanStartTime ?: "",
                    info.matchOrder?.endPlanStartTime ?: ""
                )
                // Both flags are fixed to false here, whatever the match data says.
                entity.autoSelectStartTime = false
                entity.fusions = false
                entity.hasExcellentDriver = info.matchOrder?.hasExcellentDriver ?: false
                info.matchOrder?.let {
                    // For a hitchPercent of 0.856, moving the point two places gives 85.6 and
                    // toInt truncates it to "85". The step is skipped when matchOrder is null,
                    // which leaves the entity's default value.
                    entity.hitchPercent = BigDecimal.valueOf(it.hitchPercent).movePointRight(2).toInt().toString()
                }
                // toIntOrNull maps a missing or non-integer distance such as "1.5" to 0.
                entity.startAddressDistance = info.matchOrder?.startDistance?.toIntOrNull() ?: 0
                entity.endAddressDistance = info.matchOrder?.endDistance?.toIntOrNull() ?: 0
                HitchChatActivity.start(context, entity)
            }
        } else if (response.code == 411) {
            // the driver's rating is too low to take this order
            response.msg?.let { presenter.showDriverLowRateTips(it, 2, paxOrderId) }
        } else {
            presenter.view.showError(response.msg)
        }
    }
}
