/*
 * Holds a driving route's start and end points as coordinates, with optional ids, types, parent
 * ids, navigation POI ids and POI entry and exit points for each end. Every property is mutable
 * and has a default, so an instance can be built empty and filled in field by field.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * As a data class, equals, hashCode and copy cover every constructor property; origin starts as a
 * new empty list for each instance, and every other property starts as null.
 */
data class PointArg0(
        //起点坐标
        var origin : ArrayList<HLLatLonPoint> = arrayListOf(),
        //终点坐标
        var destination : HLLatLonPoint? = null,
        var destPoiEntryPoint: HLLatLonPoint? = null,   //目的地poi入口点
        var destPoiExitPoint: HLLatLonPoint? = null,    //外部点
        //终点id
        var destinationId : String? = null,
        //终点类型
        var destPointType : String? = null,
        var destinationType: String? = null,
        //起点类型
        var originType: String? = null,
        //起点类型
        var originPointType : String? = null,
        var originPoiEntryPoint: HLLatLonPoint? = null,   //起点poi入口点
        var originPoiExitPoint: HLLatLonPoint? = null,    //外部点
        /**
         * 终点父pid
         */
        var destParentId: String? = null,
        /**
         * 终点的导航poi id
         */
        var destNavPoiId: String? = null,
        /**
         * 起点父pid
         */
        var originParentId: String? = null,
        /**
         * 起点的导航poi id
         */
        var originNavPoiId: String? = null,
        //起点id
        var originId: String? = null,
        var abType: String? = null

)
