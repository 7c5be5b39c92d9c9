/*
 * Holds one location fix returned to listeners. Latitude, longitude and altitude start as NaN, so
 * unset values differ from a real 0. The other numbers start at 0, and the address starts as null.
 */
package com.cytavel.map.location.service.model

class HelloLocationBean {
    /**
     * 经纬度
     */
    var latitude = Double.NaN

    /**
     * 经纬度
     */
    var longitude = Double.NaN

    /**
     * 定位精度
     */
    var accuracy = 0.0f

    /**
     * 定位方向
     */
    var bearing = 0.0f

    /**
     * 定位移动速度
     */
    var speed = 0.0f

    /**
     * 定位海拔高度
     */
    var altitude = Double.NaN

    /**
     * 逆地址编码信息
     */
    var revGeoInfo: ReGeoInfo? = null
}
