/*
 * Serializable argument bundle for a POI search: the three type fields are fixed at construction,
 * while display switches, selected addresses and callback or data source keys can be set
 * afterwards.
 */
package com.cytavel.poi.business.search.model

import android.app.Activity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import java.io.Serializable

/**
 * Defaults show map selection and common addresses, with out-of-city selection and common-address
 * editing off.
 */
class HLPHPOISearchArg: Serializable {

    //业务类型
    val businessType: Int
    //搜索地址类型
    val searchAddressType: Int
    //角色类型
    val roleType: Int
    //显示地图选点入口
    var showMapSelect: Boolean = true
    //显示常用地址
    var showCommonAddress: Boolean = true
    //是否支持选择超出服务城市的功能
    var selectCity: Boolean = false
    //ubt公用参数
    var ubtParams: Map<String, String>? = null
    //回调对象 key
    var callbackKey: String? = null
    //自定义发起地图页面
    var customMapSelectActivity: Class<out Activity>? = null

    //是否是变更常用地址
    var isModifyCommonAddress: Boolean = false

    //全局起点地址
    var startPoiAddress: HLPHPOIAddress? = null

    //已经选中地址
    var poiAddress: HLPHPOIAddress? = null

    //数据源公用key
    var dataSourceKey : String? = null

    //推荐上车点场景
    var recommendSceneType: Int = 0

    /**
     * With no arguments, businessType is 9, searchAddressType is 2 and roleType is 0, and none of
     * them can change afterwards.
     */
    constructor(businessType: Int = 9,
                searchAddressType: Int = 2,
                roleType: Int = 0) {
        this.businessType = businessType
        this.searchAddressType = searchAddressType
        this.roleType = roleType
    }
}
