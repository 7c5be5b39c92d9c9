/*
 * Serializable summary of a driver's route, vehicle and order, where every constructor parameter
 * is a mutable property with a default, so an empty instance can be built.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown properties, and Java serialization with addresses set needs HitchRouteAddr
 * to be serializable too.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PackageDriverInfo(
        var startAddr: HitchRouteAddr? = null, //起点
        var endAddr: HitchRouteAddr? = null, //终点
        var freeSeat: Int? = null, //约到同行人数
        var orderStatus: Int? = null, //附近匹配订单状态
        var vehicleLicensePlateNum: String? = null, //车牌号
        var vehicleModelName: String? = null, //车型名称
        var vehicleColor: String? = null, //车辆颜色
        var journeyLineId: String? = null, //行程ID
        var startTime: String? = null, //出发时间
        var driverOrderNo: String? = null, //司机订单号
        var type: Int = 10 // 是否是司机行程或是订单详情（10司机行程）

) : Serializable
