/*
 * Declares the set of helpers a map fragment gets: a map wrapper, a recommend manager, a marker
 * factory, a polygon factory and a location-follow manager. It also takes the fragment lifecycle
 * calls from IFragmentLifeCycle.
 */
package com.cytavel.hlph.map.base.mapfragment

import com.cytavel.hlph.map.usergrowth.recommend.IHLPHRecommend
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.vehiclemap.base.lifecycle.IFragmentLifeCycle
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory

interface IHLPHMapDelegates : IFragmentLifeCycle {

    fun getVehicleMap(): IVehicleMap

    fun getRecommend(): IHLPHRecommend

    //每个地图实例保存一个marker factory的实例，
    //这里的vehicleMap第一个参数为自己的实现类VMGD
    fun getMarkerFactory(): IMarkerFactory

    fun getPolygonFactory(): IPolygonFactory

    /**
     * @description: 地图的定位跟随管理
     */
    fun getLocationFollowManager(): IMapLocationFollowManager
}
