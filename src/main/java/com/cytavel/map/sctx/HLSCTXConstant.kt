/*
 * Shared constants for the SCTX feature: business ids, location modes, config names, order states,
 * status codes, error codes, config-center keys, A/B experiment ids and update event names. They
 * are plain definitions with no logic. Of them, HLSCTXConfig reads SCTX_AB_GROUP_ID,
 * SCTX_AB_TEST_ID and KEY_AMAP_ERROR_TIMES.
 */
package com.cytavel.map.sctx

object HLSCTXConstant {

    const val MAP_ANDROID_PLATFORM = "map_android_platform"
    const val MAP_PLATFORM_KEY = "YOUR_MAP_PLATFORM_KEY"
    // hitch business id
    const val BIZ_HITCH = "biz_hitch"
    // eco business id
    const val BIZ_ECO = "biz_eco"


    /**
     * 无定位模式
     */
    const val LOCATION_MODE_NONE = 0

    /**
     * GPS模式
     */
    const val LOCATION_MODE_GPS = 1

    /**
     * GPS_AND_NETWORK模式
     */
    const val LOCATION_MODE_GPS_AND_NETWORK = 2

    /**
     * ANDROID_AP_DR模式
     */
    const val LOCATION_MODE_AP_DR = 3

    /**
     * 配置中心控制
     */
    const val LOCATION_MODE_CONFIG_CENTER = 4

    /************************** 配置 **************************/

    const val CONFIG_SCTX_DRIVER = "SCTX_DRIVER"

    /**
     * Both config names are strings equal to their identifiers, upper case.
     */
    const val CONFIG_SCTX_PAX = "SCTX_PAX"

    /************************** 业务 **************************/

    /**
     * 未设置
     */
    const val ORDER_STATE_UNSPECIFIED = "UNSPECIFIED"

    /**
     * Order states are upper-case strings, so any string comparison against them must match case
     * exactly.
     */
    const val ORDER_STATE_READY = "READY"

    const val ORDER_STATE_PICKUP_PASSENGER = "PICKUP_PASSENGER"

    const val ORDER_STATE_WAITING_PASSENGER = "WAITING_PASSENGER"

    const val ORDER_STATE_SEND_PASSENGER = "SEND_PASSENGER"

    /**
     * 订单完成
     */
    const val ORDER_STATE_FINISH = "FINISH"

    /**
     * 订单取消
     */
    const val ORDER_STATE_CANCEL = "CANCEL"

    /**
     * UPDATE_START and UPDATE_END are strings equal to their own names.
     */
    const val UPDATE_END = "UPDATE_END"

    const val UPDATE_START = "UPDATE_START"

    /**
     * 司机端！已上车 已下车
     */
    const val STATUS_BOARDED = "10"

    /**
     * 乘客端！待上车
     */
    const val STATUS_WAITING_BOARDING = "20"

    /**
     * 司机端！服务中
     */
    const val STATUS_IN_SERVICE = "40"

    /**
     * 司机端！已完成
     */
    const val STATUS_COMPLETED = "50"

    /**
     * 司机端！乘客主动取消
     */
    const val STATUS_PASSENGER_CANCELED = "60"

    /************************** 错误码 **************************/

    /**
     * 连续上传错误次数
     */
    const val ERROR_CODE_UPLOAD = "-1"

    /**
     * 传感器不可用
     */
    const val ERROR_CODE_SENSOR_UNAVAILABLE = "0x888"

    /**
     * hitch 停靠点服务器，未知错误
     */
    const val ERROR_CODE_SERVER_UNKNOWN = "170"

    /**
     * hitch 定位服务未开启
     */
    const val ERROR_CODE_LOCATION_DISABLED = "180"

    /**
     * Config-center keys share the hl_sctx_ prefix. Only KEY_AMAP_ERROR_TIMES is read by
     * HLSCTXConfig, which parses its value as an integer and stores it as the upload interval.
     */
    const val KEY_DEVIATION_DISTANCE = "hl_sctx_deviation_Distance"

    const val KEY_DRIVER_UPLOAD_LOCATION_INTERVAL = "hl_sctx_driver_upload_location_interval"

    /**
     * Its value must be empty or an integer string; anything else makes the parse in initPaxConfig
     * throw.
     */
    const val KEY_AMAP_ERROR_TIMES = "hl_sctx_amap_error_times"

    /**
     * sctx AB 实验 id
     */
    const val SCTX_AB_GROUP_ID = "202204061612464883"

    /**
     * sctx AB 实验 id
     */
    const val SCTX_AB_TEST_ID = "202204061612471241"

    /**
     * 高德定位成功
     */
    const val AMAP_LOCATION_SUCCESS = 10000

    /**
     * WifiAble = false la,lo =0,acc=-1
     */
    const val ERROR_WIFI_DISABLED = 70001

    /**
     * WifiAName = null la,lo =0,acc=-1
     */
    const val ERROR_WIFI_NAME_NULL = 70002

    /**
     * WiFiSRssi 为零或者null
     */
    const val ERROR_WIFI_RSSI_EMPTY = 70003

    /**
     * WifiSInfo Size ==0
     */
    const val ERROR_WIFI_INFO_EMPTY = 70004

    /**
     * 填充经纬度失败
     */
    const val ERROR_FILL_LAT_LNG_FAILED = 70005

    /**
     * 上报
     */
    const val ERROR_REPORT = 70006

    /**
     * Each of these numeric codes equals the number in its name, so renaming one would not change
     * its value.
     */
    const val CODE_5001 = 5001
    const val CODE_5003 = 5003
    const val CODE_5004 = 5004
    const val CODE_5005 = 5005

    const val LAST_ORDER_DESTINATION = "上一单终点"

    /**
     * 传感器回调间隔
     */
    const val SENSOR_CALLBACK_INTERVAL = 3000L
    const val SENSOR_CALLBACK_DELAY = 3000L


    /**
     * Each event name is a string equal to its constant's identifier.
     */
    const val TRAFFIC_UPDATE = "TRAFFIC_UPDATE"
    const val ROAD_INFO_NOTICED = "ROAD_INFO_NOTICED"
    const val ROUTE_UPDATE = "ROUTE_UPDATE"
    const val DESTINATION_UPDATE = "DESTINATION_UPDATE"
    const val START_UPDATE = "START_UPDATE"
    const val ORDER_STATUS_UPDATE = "ORDER_STATUS_UPDATE"
}
