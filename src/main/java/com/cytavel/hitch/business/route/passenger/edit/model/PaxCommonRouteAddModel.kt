/*
 * Holds one common route's data, which the add and edit action events send as their request
 * parameter.
 */
package com.cytavel.hitch.business.route.passenger.edit.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

/**
 * Every field except routeName must be given; routeName falls back to its default string when
 * omitted.
 */
data class PaxCommonRouteAddModel(
    val routeId: String,                //路线ID
    val routeName: String = "路线",     //路线名称
    val startAddress: HitchRouteAddr,            //路线起点
    val endAddress: HitchRouteAddr,              //路线终点
    val travelDay: List<Int>,           //出行日期
    val planStartTime: String,          //预约出发时间
    val waitTime: Int,                  //等待时间
    val peopleCount: Int,               //人数
    val orderType: List<Int>,
    val highWayFee: List<Int>,
)
