/*
 * Builds a cold flow that fetches passenger order tips and emits the free-order tips at most once;
 * failure, absent data or absent free-order info completes it empty.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import kotlinx.coroutines.flow.flow

internal suspend fun HitchOrderDetailPassengerViewModel.getFreeOrderResult() =
    flow<PassengerOrderTip.FreeOrderTipsInfo> {
        val response =
            HitchPassengerRepo.getPassengerOrderTips(3)
        val tips = response.data
        if (response.isSuccess && tips != null) {
            tips.freeOrderTipsInfo?.let { info ->
                emit(info)
            }
        }
    }
