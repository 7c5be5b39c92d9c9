/*
 * Defines a closed set of one-shot UI event payloads, each implementing UISingleEvent, so code on
 * both sides of the boundary can exchange typed, immutable messages instead of loose flags. Twelve
 * variants are data classes whose vals fix their content at construction and give value-based
 * equality. The two payload-free variants, ShowEmptyEvent and NoMoreDataEvent, are singleton
 * objects, so every emission of them is the same instance.
 */
package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mvi.core.UISingleEvent

/**
 * Because the class is sealed, all fourteen subclasses must live here, and a `when` over this type
 * can be exhaustive without an else branch; adding a variant makes such exhaustive `when`s fail to
 * compile until they handle it. ShowDriverOrderListEvent holds a mutable ArrayList reference, so a
 * receiver sees the very list object the sender passed in. Its keepPosition is false unless the
 * sender sets it.
 */
sealed class OrderListUISingleEvent : UISingleEvent {
    /**
     * 刷新
     */
    data class RefreshEvent(val refresh: Boolean) : OrderListUISingleEvent()

    /**
     * 匹配加载
     */
    data class MatchLoadingEvent(val show: Boolean) : OrderListUISingleEvent()

    /**
     * 展示空view
     */
    object ShowEmptyEvent : OrderListUISingleEvent()

    /**
     * 是否展示空view
     */
    data class NeedShowEmptyViewEvent(val showType: Boolean, val msg: String?) : OrderListUISingleEvent()

    /**
     * 展示没有更多的view
     */
    object NoMoreDataEvent : OrderListUISingleEvent()

    /**
     * 点击查看更多订单
     */
    data class JumpToCheckMoreOrderEvent(
        val discoveryNearby: Boolean,
        val passengers: HitchDiscoveryInfo
    ) : OrderListUISingleEvent()

    /**
     * 司机订单列表展示
     */
    data class ShowDriverOrderListEvent(val dataList: ArrayList<HitchMatchDriverEntity>,
                                        val isLoadMore: Boolean,
                                        val keepPosition: Boolean = false) : OrderListUISingleEvent()

    /**
     * 拼单列表展示
     */
    data class ShowPackageOrderListEvent(val list: List<PackageOrderInfo>?) : OrderListUISingleEvent()

    /**
     * 展示修改订单view
     */
    data class ShowModifyOrderEvent(val show: Boolean, val title: String) : OrderListUISingleEvent()

    /**
     * 吐司
     */
    data class ToastEvent(val msg: String) : OrderListUISingleEvent()

    /**
     * 插入banner卡片到列表内
     */
    data class InsertBannerCardsEvent(val bannerList: List<HitchMatchDriverEntity>) : OrderListUISingleEvent()

    /**
     * set header data
     */
    data class SetDriverHeaderDataEvent(
        val date: String?,
        val startAddr: HitchRouteAddr?,
        val endAddr: HitchRouteAddr?,
        val passengerNum: Int,
        val freeSeat: Int,
        val vehicleLicensePlateNum: String,
        val vehicleModelName: String,
        val vehicleColor: String,
        val selectedWeeks: List<Int>?
    ) : OrderListUISingleEvent()

    /**
     * packageListAnimal
     */

    data class PackageListAnimalEvent(val freshType: Int) : OrderListUISingleEvent()


    /**
     * 拉取订单列表
     */
    data class OrderInfoRequestEvent(val isLoadMore : Boolean) : OrderListUISingleEvent()
}
