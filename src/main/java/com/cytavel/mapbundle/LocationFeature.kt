package com.cytavel.mapbundle

import java.io.Serializable

/**
 * 埋点中的定位信息
 */
data class LocationFeature(
    var hAcc: String = "-1",
    var vAcc: String = "-1",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var description: String = "",//定位地址描述
    var bearing: String = "-1",
    var altitude: String = "",//海拔高度
    var acc: String = "-1",//定位精度
    var speed: Float = 0f,//速度
    var coordType: String = "",
    var conScenario: Int = 0,// 定位时所处场景
    var gpsAcc: Int = 0,
    var satellites: Int = 0, //卫星数
    var locDetail: String = "",
    var t: String = "",//定位获取时间
    var heading: String = ""//方向
) : Serializable
