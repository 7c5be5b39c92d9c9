package com.cytavel.hitch.business.order.details.passenger.helper

import android.app.Activity
import android.app.Dialog
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * 乘客订单详情页广告：广告请求参数与插屏广告展示
 */
object OrderDetailAdsHelper {

    /** 乘客订单详情插屏广告位 */
    const val PAX_ORDER_DETAIL_INSERT_AD_UNIT_ID = "hitch_pax_order_detail_insert"

    /** 广告请求的自定义参数：订单号、订单状态、起终点城市 */
    fun buildAdParams(detail: PassengerOrderDetail?): HashMap<String, Any>? {
        detail ?: return null
        return hashMapOf(
            "customerParams" to hashMapOf(
                "orderGuid" to detail.orderGuid,
                "orderStatus" to detail.status.toString(),
                "startCityCode" to (detail.startPosition?.cityCode ?: ""),
                "endCityCode" to (detail.endPosition?.cityCode ?: "")
            )
        )
    }

    /** 加载插屏广告，加载成功且页面仍在时弹出 */
    fun showAds(activity: Activity, detail: PassengerOrderDetail?) {
        if (activity.isFinishing || activity.isDestroyed) return
        HBInsertAdView(activity).also {
            it.adUnitId = PAX_ORDER_DETAIL_INSERT_AD_UNIT_ID
            it.setOnAdInsertEventListener(object : AdInsertEventListener() {
                override fun onAdSuccessToLoad(dialog: Dialog) {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        dialog.show()
                    }
                }
            })
            it.loadAd(buildAdParams(detail))
        }
    }
}
