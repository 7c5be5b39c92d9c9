/*
 * A suspending task that checks the driver's right to take a passenger pre-order and then opens
 * chat, like PreOrderImByInfoTask but reading live state. The order id sits in a Ref.ObjectRef and
 * the match data comes from presenter.driverMatchInfo. Both are read only when the task runs, so
 * changes made after construction are picked up. After checkReceivePrivilege returns, loading is
 * hidden. Success builds a HitchImDataEntity and starts HitchChatActivity, code 411 shows the
 * low-rating tip with the same order id, and any other failure shows the response message.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class PreOrderImTask(
    private val paxOrderId: Ref.ObjectRef<String>,
    private val presenter: HitchDriverOrderDetailPrePresenterImpl,
    private val autoSelectStartTime: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // element is read at run time, so it reflects the latest value stored in the shared
        // reference.
        val response = HitchDriverRepo.checkReceivePrivilege(paxOrderId.element, presenter)
        presenter.view.hideLoading()
        if (response.isSuccess) {
            val driverMatchInfo = presenter.driverMatchInfo
            // If the presenter has no match info yet, a successful check opens nothing.
            if (driverMatchInfo != null) {
                val context = presenter.hostContext
                val entity = HitchImDataEntity()
                entity.targetUserName = driverMatchInfo.matchOrder?.passengerName ?: ""
                entity.targetUserAvatarIndex = driverMatchInfo.matchOrder?.avatarIndex ?: 0
                entity.targetUserAvatarUrl = driverMatchInfo.matchOrder?.avatar ?: ""
                entity.targetUserId = driverMatchInfo.matchOrder?.passengerId ?: ""
                entity.orderId = driverMatchInfo.matchOrder?.journeyId ?: ""
                entity.allowSendMsg = 1
                entity.userRole = 2
                entity.sourceType = 2
                entity.isPreOrder = true
                entity.journeyType = driverMatchInfo.matchOrder?.journeyType ?: 1
                entity.paxOrderDetail =
                    DriverMatchOrderInfo.formatToPassengerDetail(driverMatchInfo.matchOrder).toPaxOrderDetail()
                // Prefers the line id: when journeyLineId is "", the driver's guid is sent
                // instead; otherwise the line id is used.
                entity.driverOrderId = if (driverMatchInfo.journeyLineId.isEmpty()) {
                    driverMatchInfo.driverGuid
                } else {
                    driverMatchInfo.journeyLineId
                }
                entity.imOrderMsg = ImOrderMessage(
                    driverMatchInfo.matchOrder?.startTime ?: "",
                    HitchChatActivity.toImAddress(driverMatchInfo.matchOrder?.startAddr),
                    HitchChatActivity.toImAddress(driverMatchInfo.matchOrder?.endAddr),
                    driverMatchInfo.matchOrder?.journeyId ?: "",
                    presenter.getString(R.string.hitch_cur_hitch_order),
                    driverMatchInfo.matchOrder?.startPlanStartTime ?: "",
                    driverMatchInfo.matchOrder?.endPlanStartTime ?: ""
                )
                // Passed through from the caller, whereas the info-based task always sends false.
                entity.autoSelectStartTime = autoSelectStartTime
                // True only when the match type equals exactly 213.
                entity.fusions = 213 == driverMatchInfo.type
                // only when voice calls are supported and the order's agent type is not 1
                entity.hasExcellentDriver = driverMatchInfo.matchOrder?.hasExcellentDriver == true &&
                        presenter.view.getAllowCallResponse()?.hasSupportVoiceCall == true &&
                        presenter.driverMatchInfo?.matchOrder?.agentType != 1
                // Same conversion as the info task, so 0.25 becomes 25.0 and then "25". A null
                // matchOrder leaves hitchPercent unset.
                driverMatchInfo.matchOrder?.let {
                    entity.hitchPercent = BigDecimal.valueOf(it.hitchPercent).movePointRight(2).toInt().toString()
                }
                // Unparseable or absent distances fall back to 0.
                entity.startAddressDistance = driverMatchInfo.matchOrder?.startDistance?.toIntOrNull() ?: 0
                entity.endAddressDistance = driverMatchInfo.matchOrder?.endDistance?.toIntOrNull() ?: 0
                HitchChatActivity.start(context, entity)
            }
        } else if (response.code == 411) {
            // the driver's rating is too low to take this order
            response.msg?.let { presenter.showDriverLowRateTips(it, 2, paxOrderId.element) }
        } else {
            // Covers every non-success code except 411, passing the possibly null message straight
            // to showError.
            presenter.view.showError(response.msg)
        }
    }
}
