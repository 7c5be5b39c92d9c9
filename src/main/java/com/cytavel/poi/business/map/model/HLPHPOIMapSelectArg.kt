package com.cytavel.poi.business.map.model

import android.app.Activity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import java.io.Serializable

/**
 * 用途: 经纬度选点参数
 */
class HLPHPOIMapSelectArg(
    // 经纬度选点的业务类型
    val businessType: Int = 9,
    // 经纬度选点的地址输入类型
    val searchAddressType: Int = 2,
    // 调用者的角色类型
    val roleType: Int = 0
): Serializable {
    /**
     * 选点的poi地址实体
     */
    var poiAddress: HLPHPOIAddress? = null

    /**
     * 选点页的上一个页面定位的poi地址实体
     */
    var startPoiAddress: HLPHPOIAddress? = null

    /**
     * Null until the caller sets it. It is kept as a plain String so the whole argument stays
     * Serializable.
     */
    var callbackKey: String? = null

    /**
     * Also null by default. Like callbackKey, any value stored here travels with the serialized
     * argument.
     */
    var dataSourceKey: String? = null

    /**
     * 业务中是否需要修改常用地址
     */
    var isModifyCommonAddress: Boolean = false

    /**
     * 自己的地图选点页面
     */
    var customMapSelectActivity: Class<out Activity>? = null

    /**
     * 经纬度选点的ubt曝光参数埋点
     */
    var ubtParams: Map<String,String>? = null

    /**
     * 选点场景（HLPHPOIParams.sceneType），选点页据此判断AOI场景并上报来源
     */
    var sceneType: Int = 0

    /**
     * 地图业务线(1 顺风车, 2 打车); 0 leaves the map's business line to businessType
     */
    var businessLine: Int = 0
}
