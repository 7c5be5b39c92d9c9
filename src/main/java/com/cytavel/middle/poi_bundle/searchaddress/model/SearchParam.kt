/*
 * Carries the parameters of one search entry as mutable fields that start at their declared
 * defaults. fromMap builds an instance from a loosely typed map, and toMap writes every field back
 * under the same key constants. Each missing or wrongly typed entry falls back to a default.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class SearchParam {
    var searchType = -1 //搜索类型
    var sourceType = -1 //搜索入口类型，见常量
    var sceneType = 1   //搜索场景类型：1起点 2终点（固定传参）
    var businessType = 0  //业务场景参数
    var curAddress = ""  //当前位置数据
    var jumpCitySearch = 0  //是否跳转城市搜索（0：默认不跳 1：跳）
    var inputEditFocus = 0 //关闭默认弹出搜索（0：不关闭 1：关闭）

    var needLocation = 0 //是否需要定位（0：不需要 1：需要, 即始终用用户当前地址）
    var routeUrl = "" //规划后的信息参数
    var defCityCode = "" //传参，指定默认城市的code
    var defCityName = "" //传参，指定默认城市名

    var ubtSituation = -1 //业务的自定义id
    var bizType = -1      //业务类型配置类型
    var fillInEdit = 0  //传参，指定默认填充的输入框

    //当前经度
    var lon: Double = 0.0
    var lat: Double = 0.0

    /**
     * These keys are shared by fromMap and toMap, so renaming one changes the wire name in both
     * directions.
     */
    companion object {
        const val keySearchType = "searchType"
        const val keySourceType = "sourceType"
        const val keySceneType = "sceneType"
        const val keyBusinessType = "businessType"
        const val keyCurAddress = "curAddress"
        const val keyJumpCitySearch = "jumpCitySearch"
        const val keyInputEditFocus = "inputEditFocus"
        const val keyNeedLocation = "needLocation"
        const val keyRouteUrl = "routeUrl"
        const val keyDefCityCode = "defCityCode"
        const val keyDefCityName = "defCityName"
        const val keyLon = "lon"
        const val keyLat = "lat"
        const val keyUbtSituation = "ubtSituation"
        const val keyBizType = "bizType"
        const val keyFillInEdit = "fillInEdit"

        /**
         * The as? casts never throw: a value of another boxed type becomes the default. For
         * example, a Long 5 under searchType yields -1, and an Int 30 under lat yields 0.0, so
         * ints must arrive as Integer and coordinates as Double.
         */
        fun fromMap(searchParams: Map<*, *>): SearchParam {
            val args = SearchParam()
            args.searchType = (searchParams[keySearchType] as? Int) ?: -1
            args.sourceType = (searchParams[keySourceType] as? Int) ?: -1
            // A missing or non-Int sceneType becomes -1 here rather than the field's initial 1.
            args.sceneType = (searchParams[keySceneType] as? Int) ?: -1
            args.businessType = (searchParams[keyBusinessType] as? Int) ?: 0
            args.curAddress = (searchParams[keyCurAddress] as? String) ?: ""
            args.jumpCitySearch = (searchParams[keyJumpCitySearch] as? Int) ?: 0
            args.inputEditFocus = (searchParams[keyInputEditFocus] as? Int) ?: 0
            args.needLocation = (searchParams[keyNeedLocation] as? Int) ?: 0
            args.routeUrl = (searchParams[keyRouteUrl] as? String) ?: ""
            args.defCityCode = (searchParams[keyDefCityCode] as? String) ?: ""
            args.defCityName = (searchParams[keyDefCityName] as? String) ?: ""
            args.lat = (searchParams[keyLat] as? Double) ?: 0.0
            args.lon = (searchParams[keyLon] as? Double) ?: 0.0
            args.ubtSituation = (searchParams[keyUbtSituation] as? Int) ?: -1
            args.bizType = (searchParams[keyBizType] as? Int) ?: -1
            args.fillInEdit = (searchParams[keyFillInEdit] as? Int) ?: 0
            return args
        }
    }

    /**
     * Always returns all sixteen fields with non-null values. An instance whose fields came from
     * fromMap, or were set by hand, round-trips through fromMap(toMap()) unchanged, because each
     * value keeps the Kotlin type that the matching cast expects.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            keySearchType to searchType,
            keySourceType to sourceType,
            keySceneType to sceneType,
            keyBusinessType to businessType,
            keyCurAddress to curAddress,
            keyJumpCitySearch to jumpCitySearch,
            keyInputEditFocus to inputEditFocus,
            keyNeedLocation to needLocation,
            keyRouteUrl to routeUrl,
            keyDefCityCode to defCityCode,
            keyLon to lon,
            keyLat to lat,
            keyUbtSituation to ubtSituation,
            keyBizType to bizType,
            keyFillInEdit to fillInEdit,
            keyDefCityName to defCityName
        )
    }
}
