package com.cytavel.map.location.tencent.config

/**
 * 定位属性配置
 * @property isAllowDirection 2D
 * @property isAllowGPS 只用GPS定位
 * @property gnssSource Android 20~26，
 * 可以选择GPS、北斗
 * Android 26-26
 * 可以选择GPS、北斗、伽利略
 * @property isGPSFirst 先请求GPS，如果GPS定位失败则请求定位接口
 * @property GPSFirstTimeOut GPS优先请求模式下，GPS定位超时时间
 * @property interval 单次定位-0   连续定位 >=1000
 * @property locMode 定位模式
 * @property requestLevel 定位类型 0-经纬度定位 3-经纬度 + 地址信息（建议使用）4-经纬度 + 地址信息+附近poi+行政区划信息
 * request_level是经纬度定位，想要获取address，adcode信息的话，需要手动调用reverseGeo
 */
class HLTencentLocationOption(
    var isAllowCache:Boolean = true,
    var isAllowDirection:Boolean = false,
    var isAllowGPS:Boolean = true,
    var gnssSource:Int = 20,
    var isGPSFirst:Boolean = false,
    var GPSFirstTimeOut:Int = 5000,
    var indoorLocationMode:Boolean = false,
    var interval: Long = 5000,
    var locMode:Int = 10,
    var requestLevel:Int = 0
    ) {
}
