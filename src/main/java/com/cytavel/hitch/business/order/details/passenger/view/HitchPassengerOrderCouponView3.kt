/*
 * Shows the coupon-package offer as a card rendered by a MagicBoxLayout from a URL and data, and
 * passes the card's native calls back to the page. setCouponInfo chooses the selection, loads the
 * card and then reports the selection to checkCallBack. After that, the card reports toggles and
 * detail requests through CallNativeListener. The selection lives in curState. spuId holds the
 * package id of the last successful load; only LoadListener sets it, and both the selection logic
 * and tracking read it.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout

class HitchPassengerOrderCouponView3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPassengerCouponView {
    private var spuId = ""
    /**
     * The MagicBoxLayout is created and added as a full-width child on first use, which is the
     * first setCouponInfo call.
     */
    private val magic by lazy {
        MagicBoxLayout(context).also {
            addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * This is null before the first setCouponInfo, and isChecked reports false in that case.
     */
    private var curState: Boolean? = null

    override val isChecked: Boolean
        get() = curState == true

    override fun setCouponInfo(
        orderDetail: PassengerOrderDetail,
        checkCallBack: ((Boolean) -> Unit)?,
        showDetailCallback: (() -> Unit)?
    ) {
        val couponInfo = orderDetail.couponInfo
        when {
            // On the first call the server's flag is used, or false when there is no couponInfo.
            curState == null -> {
                curState = couponInfo?.couponIsSelectFlag ?: false
            }

            // same coupon package as before: keep the user's current selection in the card data
            couponInfo?.spuId == spuId -> {
                // spuId changes only after a successful load. So a second call with an already
                // loaded package writes the user's choice into the card data before reloading.
                couponInfo?.newCouponPackageInfo?.dslCardData?.put(
                    CouponPackageType.IS_SELECTED,
                    curState == true
                )
            }

            else -> {
                // A different package, or no package, resets the selection to the server's flag.
                curState = couponInfo?.couponIsSelectFlag ?: false
            }
        }
        magic.loadByUrl(
            couponInfo?.newCouponPackageInfo?.dslCardUrl,
            couponInfo?.newCouponPackageInfo?.dslCardData,
            MagicInfo.Builder()
                .setCallNativeListener(CallNativeListener(checkCallBack, showDetailCallback))
                .build(),
            LoadListener(couponInfo?.spuId ?: ""),
            null
        )
        // curState is non-null after the when block, so a given callback is invoked once per call.
        curState?.also { checkCallBack?.invoke(it) }
    }

    private inner class CallNativeListener(
        private val checkCallBack: ((Boolean) -> Unit)?,
        private val showDetailCallback: (() -> Unit)?
    ) : IOnCubeCallNativeListener {
        override fun onCallNative(params: Map<String, Any>) {
            // A missing action, or any action other than the two below, is ignored.
            val action = params[CouponPackageType.ACTION] as? String
            when (action) {
                CouponPackageType.TOGGLE -> {
                    // A missing or non-Boolean isSelected value counts as unselected.
                    curState = params[CouponPackageType.IS_SELECTED] as? Boolean ?: false
                    curState?.also { state ->
                        checkCallBack?.invoke(state)
                    }
                    // The click event carries the spuId of the last successful load, with "1" when
                    // selected and "0" when not.
                    DetailPassengerUbt.Click.CLICK_HITCH_PAX_COUPON_SELECT.putAllBusinessInfo(
                        mapOf(
                            "coupon_package_id" to spuId,
                            "pay_coupon_select_status" to if (curState == true)
                                "1"
                            else
                                "0"
                        )
                    )?.also { ubt ->
                        HiUBT.getInstance().track(ubt)
                    }
                }

                CouponPackageType.CALL_DETAIL_ALERT -> {
                    showDetailCallback?.invoke()
                }
            }
        }
    }

    private object CouponPackageType {
        const val ACTION = "action"
        const val IS_SELECTED = "isSelected"
        const val TOGGLE = "toggle"
        const val CALL_DETAIL_ALERT = "callDetailAlert"
    }

    private inner class LoadListener(private val newSpuId: String) : OnLoadStateListener {
        override fun onLoadFailed(code: Int, msg: String?) {
            // A failed load hides the whole view.
            this@HitchPassengerOrderCouponView3.makeGone()
        }

        override fun onLoadSuccess() {
            this@HitchPassengerOrderCouponView3.makeVisible()
            // Exposure is tracked only when the loaded id differs from the stored spuId. A
            // successful reload of the same id therefore sends nothing.
            if (newSpuId != spuId) {
                DetailPassengerUbt.Expose.EXPOSE_HITCH_PAX_COUPON_EXPOSE.putBusinessInfo("coupon_package_id", newSpuId)?.also { ubt ->
                    HiUBT.getInstance().track(ubt)
                }
                spuId = newSpuId
            }
        }
    }
}
