/*
 * Holds one tab's serializable display settings: icon URLs and suffixes, type, name, show mode,
 * expiry, cache flag, custom title, tracking guid and red-dot flag. The ad fields sit in the class
 * body, so the data-class equals, hashCode, copy and toString ignore them.
 */
package com.cytavel.middleware.tablibrary.entity

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import java.io.Serializable

/**
 * card信息
 */
data class TabInfo(
    //选中图标地址
    var checkedPicUrl: String? = null,
    //未选中图标地址
    var uncheckedPicUrl: String? = null,
    //tab类型
    var tabType: String? = null,
    //tab名称
    var tabName: String? = null,
    //tab展示类型
    var showType: String? = null,
    //是否是持续展示
    var alwaysShow: Int? = 1,
    //过期时间
    var endTime: Long? = null,
    //选中图标后缀
    var checkedSuffix: String? = null,
    //unChecked图标后缀
    var uncheckedSuffix: String? = null,
    //是否开启热缓存
    var useCache: Int? = 1,
    //自定义title
    var content: String? = null,
    //埋点guid
    var guid: String? = null,
    //是否显示红点
    var showMomentRedPoint: Boolean? = false
) : Serializable {

    //广告物料反馈数据
    var metrics: HBAdMetricsBean? = null

    //是否是广告数据 默认来自广告
    var fromAds: Boolean = true

    //广告返回的CreativeId
    var creativeId: String = ""

    //广告返回的广告位置ID
    var slotId: String = ""

    /**
     * Reports fromAds, which starts true, so a tab counts as ad-sourced unless it is set to false.
     */
    fun isSpotFromAds(): Boolean {
        return fromAds
    }
}
