/*
 * Lists the PageEvent messages passed between parts of the search page, covering city and POI
 * search, selection, list scrolling, login changes, clearing and cache refresh. Objects are plain
 * signals. Data classes carry the city or address in question, plus a keyword and an Int source
 * where one applies.
 */
package com.cytavel.poi.business.search.ui.pageEvent

import com.cytavel.mvi.core.PageEvent
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * SearchCityPageEvent allows a null city and a null keyword, while SelectedCityPageEvent needs a
 * non-null city. Listeners can therefore treat a selection as always naming a city.
 */
sealed class HLPHPOISearchMainPageEvent : PageEvent {
    //搜索city
    data class SearchCityPageEvent(
        val city: HLPHPOIBaseCity?,
        val keyword: String?
    ) : HLPHPOISearchMainPageEvent()

    //用户选择了城市
    data class SelectedCityPageEvent(val city: HLPHPOIBaseCity) : HLPHPOISearchMainPageEvent()

    //点击搜索了
    object SearchingPoiPageEvent : HLPHPOISearchMainPageEvent()

    //搜索poi
    data class SearchPoiPageEvent(
        val poiAddress: HLPHPOIAddress,
        val keyword: String?,
        val keywordSource: Int
    ) : HLPHPOISearchMainPageEvent()

    //用户选择了poi
    data class SelectedPoiPageEvent(
        val poiAddress: HLPHPOIAddress,
        val poiSource: Int
    ) : HLPHPOISearchMainPageEvent()

    //列表上划滑动，搜索影藏键盘
    object OnScrolledPageEvent : HLPHPOISearchMainPageEvent()

    //登录了
    object OnLoginPageEvent : HLPHPOISearchMainPageEvent()

    //退出登录了
    object OnLogoutPageEvent : HLPHPOISearchMainPageEvent()

    //从常用地址界面返回了
    object BackFromCommonAddressPageEvent : HLPHPOISearchMainPageEvent()

    //打开地图选点
    object OpenMapSelectPageEvent : HLPHPOISearchMainPageEvent()

    //清空当前poi搜索输入
    object ClearPoiSearchInputPageEvent : HLPHPOISearchMainPageEvent()

    //搜索历史已清空
    object ClearHistoryPageEvent : HLPHPOISearchMainPageEvent()

    //搜索缓存需刷新
    object RefreshCachePageEvent : HLPHPOISearchMainPageEvent()


}
