/*
 * Checks with the server whether the driver may take the passenger order, then either opens the
 * chat screen or shows the failure message. On success it copies the match order's passenger,
 * route, time, price share and distance fields into a chat data entity and starts the chat screen
 * with it. On failure it chooses between a plain message and an error display by response code.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import java.math.BigDecimal

/**
 * 预约单 IM
 */
suspend fun HitchDriverPreOrderDetailActivity.preOrderImByInfo(
    paxOrderId: String,
    info: MatchDriverInfo
) {
    val checkReceivePrivilegeResponse =
        HitchDriverRepo.checkReceivePrivilege(paxOrderId)
    // Hidden before branching so the indicator is cleared on both the success and failure paths.
    hideLoading()
    if (checkReceivePrivilegeResponse.isSuccess) {
        val order = info.matchOrder
        // Each missing order field falls back to an empty string, zero, false or a fixed default,
        // so the chat entity is still built when matchOrder is null.
        val hitchImDataEntity = HitchImDataEntity().apply {
            targetUserName = order?.passengerName.orEmpty()
            targetUserAvatarIndex = order?.avatarIndex ?: 0
            targetUserAvatarUrl = order?.avatar.orEmpty()
            targetUserId = order?.passengerId.orEmpty()
            orderId = order?.journeyId.orEmpty()
            allowSendMsg = 1
            userRole = 2
            sourceType = 2
            isPreOrder = true
            journeyType = order?.journeyType ?: 1
            paxOrderDetail = DriverMatchOrderInfo.formatToPassengerDetail(info.matchOrder).toPaxOrderDetail()
            driverOrderId = info.driverGuid
            imOrderMsg = ImOrderMessage(
                order?.startTime.orEmpty(),
                HitchChatActivity.toImAddress(order?.startAddr),
                HitchChatActivity.toImAddress(order?.endAddr),
                order?.journeyId.orEmpty(),
                getString(R.string.hitch_cur_hitch_order),
                order?.startPlanStartTime.orEmpty(),
                order?.endPlanStartTime.orEmpty(),
            )

            autoSelectStartTime = false

            fusions = false
            hasExcellentDriver = order?.hasExcellentDriver ?: false

            order?.let {
                // Moves the fraction two places into a whole percentage, for example 0.85 becomes
                // "85"; toInt drops any remainder, so 0.857 also gives "85". When order is null
                // the field keeps its existing value.
                hitchPercent = BigDecimal.valueOf(it.hitchPercent).movePointRight(2).toInt().toString()
            }

            // Distances arrive as strings; a missing or non-integer value becomes 0, so "1200"
            // gives 1200 while "1.2" gives 0.
            startAddressDistance = order?.startDistance?.toIntOrNull() ?: 0

            endAddressDistance = order?.endDistance?.toIntOrNull() ?: 0

        }

        HitchChatActivity.start(this, hitchImDataEntity)
    } else {
        // For code 411 the server message is shown only when present; any other failure goes to
        // showError even if its message is null.
        if (checkReceivePrivilegeResponse.code == 411) {
            checkReceivePrivilegeResponse.msg?.let {
                showMessage(it)
            }
        } else {
            showError(checkReceivePrivilegeResponse.msg)
        }
    }
}
