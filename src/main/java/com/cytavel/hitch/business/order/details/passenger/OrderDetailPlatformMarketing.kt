package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.passenger.helper.OrderDetailAdsHelper
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.vehicle.activity.AssociateActivity

/**
 * 订单详情平台营销位：订单到达后按订单参数加载平台容器广告，加载失败则隐藏
 */
class OrderDetailPlatformMarketing(activity: AppCompatActivity) : AssociateActivity(activity) {

    companion object {
        /** 乘客订单详情平台营销广告位 */
        const val PLATFORM_MARKETING_AD_UNIT_ID = "hitch_pax_order_detail_platform_marketing"
    }

    private val passengerViewModel by lazy { ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java] }

    private val platformAdView: HBContainerAdView?
        get() = ui.findViewById(R.id.flPlatformContainerAdView)

    /** Loaded once, for the first order that arrives. */
    private var loadedOrderGuid: String? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        platformAdView?.gone()
        passengerViewModel.passengerOrderDetail.observe(this, Observer { detail ->
            if (detail == null || loadedOrderGuid == detail.orderGuid) return@Observer
            loadedOrderGuid = detail.orderGuid
            platformAdView?.apply {
                adUnitId = PLATFORM_MARKETING_AD_UNIT_ID
                setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        platformAdView?.visible()
                        passengerViewModel.layoutChanged.value = true
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        super.onAdFailedToLoad(errorCode, message)
                        platformAdView?.gone()
                        passengerViewModel.layoutChanged.value = true
                    }
                })
                loadAd(OrderDetailAdsHelper.buildAdParams(detail))
            }
        })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        platformAdView?.setOnAdEventListener(null)
    }
}
