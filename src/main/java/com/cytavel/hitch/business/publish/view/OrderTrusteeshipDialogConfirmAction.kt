/*
 * Used as a no-argument function. It builds an OrderTrusteeshipCondition from the dialog's current
 * choices and hands it to the dialog's confirm listener. It reads three seek bars, the accept-time
 * window as epoch-millisecond strings, the seat type and the highway-fee choice. It then picks a
 * function code from 1 to 4 and logs a matching click event. A status callback bound to the same
 * dialog goes along so the listener can report loading states back.
 */
package com.cytavel.hitch.business.publish.view

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.view.HitchOrderTrusteeshipSeekBarView
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class OrderTrusteeshipDialogConfirmAction(private val dialog: OrderTrusteeshipDialog):
    () -> Unit {
    override fun invoke() {
        confirm()
    }

    private fun confirm() {
        // Nothing is built or logged when no confirm listener is set, because run only executes on
        // a non-null receiver.
        dialog.onConfirmClickListener?.run {
            val trusteeshipCondition = OrderTrusteeshipCondition().apply {
                val startDistance = dialog.view?.findViewById<HitchOrderTrusteeshipSeekBarView>(R.id.seekBarToStartPoint)
                val endDistance = dialog.view?.findViewById<HitchOrderTrusteeshipSeekBarView>(R.id.seekBarToEndPoint)
                val hitchRate = dialog.view?.findViewById<HitchOrderTrusteeshipSeekBarView>(R.id.seekBarToHitchRate)
                this.acceptTime = dialog.selectAcceptTime
                // A missing start or end time becomes an empty string rather than null.
                this.acceptStartTime = dialog.driverStartTime?.millis?.toString() ?: ""
                this.acceptEndTime = dialog.driverEndTime?.millis?.toString() ?: ""
                this.startDistance = startDistance!!.currentProgress
                this.endDistance = endDistance!!.currentProgress
                this.hitchRate = hitchRate!!.currentProgress
                this.poolType = dialog.choiceSeatType
                this.highWayFee = dialog.rgHighCharge
                // Entrance 1 always gives code 1 with a start event. Otherwise a config type other
                // than 1, including a null config, gives 2. Type 1 gives 3 when the dialog reports
                // a modification and 4 otherwise. Example: entrance 2, type 1, not modified gives
                // 4 with a stop event.
                function = when {
                    dialog.entrance == 1 -> {
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_START_TRUSTEESHIP,dialog.ubtParams)
                        1
                    }
                    else -> {
                        val isUpdateParam = dialog.orderTrusteeshipDetailConfig?.type == 1
                        when {
                            !isUpdateParam -> {
                                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_START_TRUSTEESHIP,dialog.ubtParams)
                                2
                            }
                            //修改托管条件
                            dialog.getIsModify() -> {
                                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_REVISE_TRUSTEESHIP,dialog.ubtParams)
                                3
                            }
                            else -> {
                                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_STOP_TRUSTEESHIP,dialog.ubtParams)
                                4
                            }
                        }
                    }
                }
            }
            // The dialog is passed alongside the condition, and a new callback object is created
            // on each confirm.
            onConfirmClick(trusteeshipCondition, dialog,OrderTrusteeshipDialogStatusCallback(dialog))
        }
    }
}
