/*
 * Opens the coupon details when the coupon entry is tapped, then records a coupon-check click. The
 * newNewCouponGray flag picks the path: when set, the activity's couponDialogStarter loads on the
 * activity lifecycleScope. Otherwise a HitchOrderCouponInfoDialog is built from the constructor
 * orderDetail and shown.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchOrderCouponInfoDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import androidx.lifecycle.lifecycleScope

/**
 * 打开优惠券弹窗
 */
internal class CouponDialogClickHandler(
    private val newNewCouponGray: Boolean,
    private val activity: HitchOrderDetailPassengerConfirmActivity,
    private val orderDetail: PassengerOrderDetail,
    private val detail: PassengerOrderDetail,
) {

    operator fun invoke() {
        // 优惠券点击事件处理

        if (newNewCouponGray) {
            // Reads the live view-model value, which may be null, so couponInfo is passed
            // nullable; this local hides the constructor detail only inside this branch.
            val detail = activity.vm.passengerOrderDetail.value
            activity.couponDialogStarter.startLoading(activity.lifecycleScope,
                detail?.couponInfo)
        } else {
            HitchOrderCouponInfoDialog.newInstance(orderDetail.couponInfo)
                .show(activity.supportFragmentManager)
        }

        // 卡券查看埋点
        DetailPassengerUbt.Click.CLICK_HITCH_PAX_COUPON_CHECK.putBusinessInfo(
            "coupon_package_id",
            detail.couponInfo?.spuId ?: ""
        )?.also {
            // Tracked only when putBusinessInfo returns non-null, using the constructor detail's
            // spuId.
            HiUBT.getInstance().track(it)
        }
    }
}
