/*
 * Defines the one-shot UI events for a driver's temporary match order list. The events form a
 * closed sealed hierarchy, and each subtype carries its own payload. The payloads include order
 * data, refresh flags, navigation targets and error details. Because every event is a
 * UISingleEvent, each one is meant to be consumed once rather than held as screen state.
 */
package com.cytavel.hitch.business.match.temp.ui.event

import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.mvi.core.UISingleEvent

/**
 * All subtypes are declared here, so a `when` over this type can be exhaustive without an else
 * branch.
 */
sealed class HitchTempMatchOrderListUIEvent : UISingleEvent {
    /**
     * Carries the text to show as a short toast message.
     */
    data class ToastEvent(val msg: String) : HitchTempMatchOrderListUIEvent()
    /**
     * 设置界面数据
     */
    data class DispatchDataEvent(val matchDriverInfo: MatchDriverInfo?, val driverMatchOrderList: DriverMatchOrderList?) : HitchTempMatchOrderListUIEvent()
    /**
     * 刷新布局
     */
    data class RefreshEvent(val refresh: Boolean) : HitchTempMatchOrderListUIEvent()
    /**
     * 跳转到查看更多乘客界面
     */
    data class JumpToCheckMoreOrderEvent(val discoveryNearby: Boolean, val passengers: HitchDiscoveryInfo) : HitchTempMatchOrderListUIEvent()
    /**
     * 刷新拼单动画
     */
    data class PackageListAnimalEvent(val freshType: Int) : HitchTempMatchOrderListUIEvent()
    /**
     * 请求订单数据
     */
    data class RequestOrderInfoEvent(val isLoadMore: Boolean): HitchTempMatchOrderListUIEvent()
    /**
     * 显示提示弹窗
     */
    object ShowNoticeDialogEvent: HitchTempMatchOrderListUIEvent()
    /**
     * 插件出错
     */
    data class PluginErrorEvent(val msg: String?, val type: Int) : HitchTempMatchOrderListUIEvent()
    /**
     * 跳转到订单页面
     */
    data class JumpOrderDetailEvent(val matchInfo: MatchDriverInfo) : HitchTempMatchOrderListUIEvent()

    /**
     * Bundles the package order, its driver info and a position so the detail screen gets all
     * three in one event.
     */
    data class JumpPackageOrderDetailEvent(val packageOrderInfo: PackageOrderInfo, val packageDriverInfo: PackageDriverInfo, val position: Int) : HitchTempMatchOrderListUIEvent()

}
