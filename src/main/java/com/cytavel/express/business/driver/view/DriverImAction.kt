/*
 * Click handler for the chat entry on the order preview. Orders with a non-empty channel code get
 * a toast instead of chat; others clear the red dot first, then reach callBack.clickDriverIM.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hiubt.HiUBT

internal class DriverImAction(
    private val order: DriverMatchOrderInfo,
    private val view: ExpressDriverOrderPreView
) : () -> Unit {
    override fun invoke() {
        if (order.channelCode.isNotEmpty()) {
            showToast(view.context, "该用户不支持在线会话，请在接单后使用电话联系")
        } else {
            view.resetRedot(false)
            view.callBack?.clickDriverIM()
        }
        // Both events are logged on either branch, so taps that only produce the toast are counted
        // too.
        Click.driv_detail_im.putBusinessInfo("status", 10)?.let { HiUBT.getInstance().track(it) }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM)
    }
}
