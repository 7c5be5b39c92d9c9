/*
 * Checks the receive privilege for a match order's journey and, if it is granted, opens the chat
 * screen prefilled from that order; otherwise it reports a failure code. The check runs in a
 * coroutine launched on the given CoroutineSupport, so the function returns at once. On success, a
 * HitchImDataEntity and its ImOrderMessage card are filled from matchOrder and passed to
 * HitchChatActivity.start.
 */
package com.cytavel.hitch.performanceService.ext

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.wmrouter.toPaxOrderDetail
import java.math.BigDecimal
import kotlinx.coroutines.launch

/** 校验接单权限后前往聊天 **/
fun startPreOrderIm(
  context: Context,
  info: MatchDriverInfo,
  coroutine: CoroutineSupport,
  errorCallback: ((Int) -> Unit)? = null
) {
  // With no match order the id is empty, and the check still runs with it.
  val journeyId = info.matchOrder?.journeyId ?: ""
  coroutine.launch {
    // Suspends until the check returns, so nothing below runs before the result is known.
    val checkResult = HitchDriverRepo.checkReceivePrivilege(journeyId)
    if (checkResult.isSuccess) {
      info?.let {
        val matchOrder = it.matchOrder
        val hitchImEntity = HitchImDataEntity()
        // Each field below falls back to an empty string, zero, false or 1 when matchOrder is
        // null.
        hitchImEntity.targetUserName = matchOrder?.passengerName ?: ""
        hitchImEntity.targetUserAvatarIndex = matchOrder?.avatarIndex ?: 0
        hitchImEntity.targetUserAvatarUrl = matchOrder?.avatar ?: ""
        hitchImEntity.targetUserId = matchOrder?.passengerId ?: ""
        hitchImEntity.orderId = matchOrder?.journeyId ?: ""
        hitchImEntity.allowSendMsg = 1
        hitchImEntity.userRole = 2
        hitchImEntity.sourceType = 2
        hitchImEntity.isPreOrder = true
        hitchImEntity.journeyType = matchOrder?.journeyType ?: 1

        hitchImEntity.paxOrderDetail =
          DriverMatchOrderInfo.formatToPassengerDetail(it.matchOrder).toPaxOrderDetail()
        hitchImEntity.driverOrderId = it.driverGuid
        val imOrderMsg = ImOrderMessage(
          planStartTime = matchOrder?.startTime ?: "",
          startPosition = HitchChatActivity.toImAddress(matchOrder?.startAddr),
          endPosition = HitchChatActivity.toImAddress(matchOrder?.endAddr),
          passengerGuid = matchOrder?.journeyId ?: "",
          cardTitle = context.getString(R.string.hitch_cur_hitch_order),
          startPlanStartTime = matchOrder?.startPlanStartTime ?: "",
          endPlanStartTime = matchOrder?.endPlanStartTime ?: ""
        )
        hitchImEntity.imOrderMsg = imOrderMsg
        hitchImEntity.autoSelectStartTime = false
        hitchImEntity.fusions = false
        hitchImEntity.hasExcellentDriver = matchOrder?.hasExcellentDriver ?: false
        // Converts the fraction to a whole-percent string by shifting two places and truncating:
        // 0.856 becomes 85.6, then 85, then "85". It is left unset when matchOrder is null.
        matchOrder?.let { order ->
          hitchImEntity.hitchPercent = BigDecimal.valueOf(order.hitchPercent).movePointRight(2).toInt().toString()
        }
        // A distance string that is not a plain integer, such as "1.5", gives null and so becomes
        // 0.
        hitchImEntity.startAddressDistance = matchOrder?.let { order ->
          order.startDistance?.toIntOrNull()
        } ?: 0
        hitchImEntity.endAddressDistance = matchOrder?.let { order ->
          order.endDistance?.toIntOrNull()
        } ?: 0
        HitchChatActivity.start(context, hitchImEntity)
      }
    } else {
      // Code 411 reports 1 and any other failure reports 2. Without a callback, the failure is
      // dropped.
      if (checkResult.code == 411) {
        errorCallback?.invoke(1)
      } else {
        errorCallback?.invoke(2)
      }
    }
  }
}
