/*
 * Holds the page-view descriptor for PoiMiddleUbt.trackPage, freshly built per read.
 */
package com.cytavel.middle.poi_bundle.ubt

import com.cytavel.middle.poi_bundle.ubt.event.PoiPageEvent

object PoiPageUbtLogValues {

    /**
     * 地址筛选页-地址搜索页面
     */
    val PAGE_HITCH_ADDRESS_MAP_SEARCH
        get() = PoiPageEvent("hitch_address_map_search")

}
