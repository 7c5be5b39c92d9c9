package com.cytavel.map.sctx.model.position

/**
 * <p>位置信息</p>
 */
class HLBasePosition {
    var accuracy = 0.0f//精度
    var altitude = 0.0 //海拔

    var bearing = 0.0f   //方向
    var bearingAccuracy = 0.0f//方向精度

    /**
     * Unset lat and lng stay 0.0, identical to a real 0,0 point.
     */
    var lat = 0.0 //纬度
    var lng  = 0.0 //经度

    var locationType = 0  //定位类型
    var speed = 0.0f //速度

    var timestamp = 0L
    var locTimestamp = 0L  //定位时间

    var verticalAccuracy = 0.0f //海拔精度
}
