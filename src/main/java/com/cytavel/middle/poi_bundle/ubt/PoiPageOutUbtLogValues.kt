/*
 * Holds page-leave descriptors for PoiMiddleUbt.trackPageOut, with a new PoiPageOutEvent built per
 * read.
 */
package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiPageOutEvent

object PoiPageOutUbtLogValues {
    /**
     * 地址筛选页-地址搜索页面停留时长
     */
    val PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH
        get() = PoiPageOutEvent("hitch_address_map_search")

    /**
     * 【乘客对-常用地址页】离开页面
     */
    val PAGE_OUT_PAX_COMMON_ADDRESS
        get() = PoiPageOutEvent("pax_common_address")
}
