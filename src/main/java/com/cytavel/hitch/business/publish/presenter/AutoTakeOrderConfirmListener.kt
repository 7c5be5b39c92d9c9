/*
 * Handles the confirm click of the auto take order dialog. When the condition's function value is
 * 1, it saves the chosen hitchRate in the preferences handle from HitchSPConfig and logs a click
 * event that carries the chosen settings as JSON. It then passes the condition, the dialog and its
 * loading callback to the presenter's confirmDriverPublish.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson

class AutoTakeOrderConfirmListener(private val presenter: HitchPublishDriverPresenterImpl) : AutoTakeOrderDialog.OnConfirmClickListener {
    override fun onConfirmClick(condition: AutoReceiveCondition,
        dialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) {
        // Any other function value ends the click here, so nothing is saved, logged or published.
        if (condition.function != 1) return
        HitchSPConfig.instance.getSpHandle(presenter.context).apply {
            put(
                "key_driver_auto_snatch_order_progress",
                condition.hitchRate
            )
        }
        HitchUbt.onEvent(
            presenter.context,
            HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_OPEN_AUTO_RECEIVE,
            "flagType" to "抢单设置",
            "flagValue" to toJson(hashMapOf<String, Any>().apply {
                // A hitchRate of 80 is logged as "80%".
                put("HitchRate", "${condition.hitchRate}%")
                put("Seat", condition.seatCount)
                put("AcceptTime", condition.acceptTime)
                // IsCrossCity is the string "0" when presenter.isInCity is true and "1" when it is
                // false.
                put("IsCrossCity", if (presenter.isInCity) "0" else "1")
                put("PhoneCall", condition.phoneNotice)
            }))
        presenter.confirmDriverPublish(condition, callback, dialog)
    }
}
