/*
 * Reports a coupon mall load in two stages to the dynamic-view container under the
 * HBCouponMallLayout type. A successful load is not yet a success: its result is rendered into the
 * given layout. Only a successful render calls handlerSuccess. A failure in either the load or the
 * render calls handlerFailed with its code and message.
 */
package com.cytavel.vehicle.dynamicview.dynamicview

import com.cytavel.taskcenter.business.coupon.listener.ICouponMallLayoutListener
import com.cytavel.taskcenter.business.coupon.listener.ICouponMallLoaderListener
import com.cytavel.taskcenter.business.coupon.result.ICouponMallResult
import com.cytavel.taskcenter.business.coupon.widgets.HBCouponMallLayout
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer

class PHHBCouponMallLoaderListener constructor(
    private val container: HLPHDynamicViewContainer,
    private val view: HBCouponMallLayout,
) : ICouponMallLoaderListener {

    override fun onLoadFailed(code: Int, msg: String) {
        container.handlerFailed(AdViewType.HBCouponMallLayout.value, code, msg)
    }

    override fun onLoadSuccess(result: ICouponMallResult) {
        // The container hears of success only from the render listener below, not from the load
        // itself.
        view.render(
            result, object : ICouponMallLayoutListener {
                override fun onRenderFailed(code: Int, msg: String) {
                    container.handlerFailed(AdViewType.HBCouponMallLayout.value, code, msg)
                }

                override fun onRenderSuccess() {
                    container.handlerSuccess(AdViewType.HBCouponMallLayout.value)
                }
            }
        )
    }

}
