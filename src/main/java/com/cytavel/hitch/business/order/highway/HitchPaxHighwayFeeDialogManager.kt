/*
 * Opens the passenger's highway-fee dialogs over a given activity. The tips dialog is built from a
 * ready model, and the pay dialog's model is copied field by field from an order detail. Each
 * method does nothing when its model or order is null.
 */
package com.cytavel.hitch.business.order.highway

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.highway.dialog.HighWayFeePayDialog
import com.cytavel.hitch.business.order.highway.dialog.HighwayTipsDialog
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeePayModel
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayTipsModel
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

object HitchPaxHighwayFeeDialogManager {

    fun showHighwayTipsDialog(
        activity: AppCompatActivity,
        highwayTipsModel: HighwayTipsModel? = null
    ) {
        // A null model is skipped silently, so the caller gets no sign that no dialog appeared.
        highwayTipsModel?.let {
            HighwayTipsDialog.newInstance(it)
                .show(activity.supportFragmentManager)
        }
    }

    fun showPayHighwayFeeDialog(
        activity: AppCompatActivity,
        orderDetail: PassengerOrderDetail? = null,
        payListener: (() -> Unit)? = null
    ) {
        orderDetail?.let {
            // The arguments are positional, so their order here must match the declared parameter
            // order of HighwayFeePayModel.
            HighWayFeePayDialog.newInstance(
                HighwayFeePayModel(
                    it.passengerCount,
                    it.planStartTime,
                    it.poolStatus,
                    it.startPosition,
                    it.endPosition,
                    it.needPayHighwayFee,
                    it.highwayFeePaySubTitle
                )
            )
                .apply {
                    // The callback is set on this instance rather than put in the Bundle, so it is
                    // not carried into a recreated dialog.
                    onPayListener = payListener
                }
                .show(activity.supportFragmentManager)
            // Exposure is tracked once per call that reaches this point, after show is requested,
            // and never when orderDetail is null.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FEE_NOTICE)
        }
    }
}
