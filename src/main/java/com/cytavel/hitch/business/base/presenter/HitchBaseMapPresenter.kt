/*
 * Declares the contract between a hitch map page's presenter and its view. The presenter side
 * covers moving the map, locating, resolving the start address and pickup-point recommendation.
 * The View side only combines error, loading and message display.
 */
package com.cytavel.hitch.business.base.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * The default argument values in this interface apply to every implementation, because Kotlin does
 * not let overriding functions redeclare them.
 */
interface HitchBaseMapPresenter : BasePresenter {

    fun init()

    /**
     * 地图移动到此处
     * @param latLng 位置
     */
    fun moveTo(latLng: VehicleLatLng)

    /**
     * 重新定位
     */
    fun relocate()

    /**
     * 获取起点地址
     * @param latLng 起点坐标
     */
    fun geocodeSearch(latLng: LatLng? = null, shortAddress: String = "")

    /**
     * 设置上车点推荐
     */
    fun configRecommendManager(defaultLatLng: LatLng? = null)

    /**
     * 处理无起点地址的情况
     * @param delay 延迟时间
     */
    fun handleNoStartAddress(delay: Long = 5000)

    /**
     * 地图移动到定位位置
     */
    fun moveToCurPos()

    /**
     * View adds no members of its own; an implementing view needs only the methods of these three
     * interfaces.
     */
    interface View: ErrorMessageView, LoadingView, MessageView {

    }

}
