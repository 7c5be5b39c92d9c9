/*
 * Declares the contract a location backend fulfils: continuous updates that are started and
 * stopped per business, a one-off request, and reads of the latest cached result. Every call is
 * keyed by a LocationBusinessInfo, so several callers can share one backend.
 */
package com.cytavel.map.location.service.services

import android.content.Context

import com.cytavel.map.location.service.inter.HelloLocationListener
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationParams

/**
 * Both getters return nullable results, and both request methods take a nullable listener, so
 * callers must handle a missing fix or a missing callback.
 */
interface IMapLocationService {

    /**
     * 开始连续定位
     */
    fun startLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: HelloLocationListener?
    )

    /**
     * 停止定位
     */
    fun stopLocation(
        context: Context,
        businessInfo: LocationBusinessInfo
    )

    /**
     * 获取 HelloLocationBean 数据
     */
    fun getLocationData(
        businessInfo: LocationBusinessInfo
    ): HelloLocationBean?

    /**
     * 获取缓存定位点
     */
    fun getLocationLatLng(
        businessInfo: LocationBusinessInfo
    ): HelloLocationLatLng?

    fun getOnceLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: HelloLocationListener?
    )

}
