/*
 * Handles the buttons of an IM error dialog whose remedy is calling the driver. Closing ends the
 * chat screen. Confirming logs a click and then shows a second dialog, whose confirm action has
 * the presenter place the call.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.dialog.IMErrorDialog
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.dialog.CallDriverDialogGray
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class HitchChatActivityImErrorCallDriverCallback(
    private val activity: HitchChatActivity,
    private val map: HashMap<String, String>,
    private val journey: DriverPaxJourney?,
    private val detail: PassengerOrderDetail?
) : IMErrorDialog.Callback {

    override fun onClose() {
        activity.finish()
    }

    override fun onConfirm() {
        // apply writes into the caller's own map, so that map keeps type 1 afterwards and loses
        // any earlier type value.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_DOWNGRADE_FLOAT_CALL, map.apply {
            put("type", "1")
        })

        val dialog = CallDriverDialogGray(HitchChatActivityImErrorCallDriverConfirm(activity, journey, detail))
        dialog.show(activity.supportFragmentManager)
    }

}
