package com.cytavel.vehiclemap.base

import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.base.lifecycle.IFragmentLifeCycle
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.component.route.IVehicleRoute

/**
 * Extends the fragment lifecycle so the host can forward its callbacks here.
 */
interface IVehicleMapDelegate : IFragmentLifeCycle {

    /**
     * marker 工厂
     */
    fun getMarkerFactory(): IMarkerFactory

    /**
     * 地图工具
     */
    fun getVehicleMap(): IVehicleMap

    /**
     * poi相关
     */
    fun getVehicleGeocode(): IVehicleGeocode

    /**
     * recommend 模块
     */
    fun getHliVehicleGeocode(): HLIVehicleGeocode

    /**
     * 路线规划、导航服务
     */
    fun getVehicleRoute(): IVehicleRoute


    /**
     * 获取多边形工厂
     */
    fun getPolygonFactory() : IPolygonFactory

    /**
     * 定位后的行为
     */
    fun getMapLocationFollowManager(): IMapLocationFollowManager
}
