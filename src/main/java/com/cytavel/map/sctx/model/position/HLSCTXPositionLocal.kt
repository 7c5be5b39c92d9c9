package com.cytavel.map.sctx.model.position

/**
 * Description: 本地位置信息
 */
class HLSCTXPositionLocal {

    /**
     * 纬度
     */
    var lat = 0.0

    /**
     * 经度
     */
    var lng = 0.0

    /**
     * 速度
     */
    var speed = 0f

    /**
     * 方向
     */
    var bearing = 0f

    /**
     * 精度
     */
    var accuracy = 0f

    /**
     * 时间戳
     */
    var timestamp = ""

    /**
     * 定位时间
     */
    var locTimestamp = ""

    /**
     * 方向精度
     */
    var bearingAccuracy = 0f

    /**
     * 定位类型标识
     */
    var locationType = 0
}
