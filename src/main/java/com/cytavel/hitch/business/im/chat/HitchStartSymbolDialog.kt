package com.cytavel.hitch.business.im.chat

import android.app.Activity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * Explains the start and end marks of a driver journey card (message type 22): how far the
 * driver's start and end lie from the passenger's, and how well the two journeys match. The tap
 * is tracked with the chat's parameters, as the other cards are.
 */
object HitchStartSymbolDialog {

    fun showSymbolDialog(activity: Activity, item: HitchChatItemEntity, presenter: HitchChatPresenter) {
        if (activity.isFinishing || activity.isDestroyed) return
        val journey = item.messageBody as? ImDriverJourneyInfoMessage
            ?: JsonWrapper.fromJsonOrNull(item.message?.data, ImDriverJourneyInfoMessage::class.java)
            ?: return
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_INVITE_CARD,
            presenter.extraParams.apply { put("click_type", "3") })
        HMUIDialogHelper.Builder02(activity)
            .setTitle("起终点说明")
            .setMessage("起：${journey.startShortAddr}，距你${journey.distance.orEmpty()}\n" +
                "终：${journey.endShortAddr}，距你${journey.endDistance.orEmpty()}\n" +
                "顺路度：${journey.hitchPercent}")
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("知道了")
                setPrimary(true)
                setAutoDismiss(true)
            })
            .build()
            .show()
    }
}
