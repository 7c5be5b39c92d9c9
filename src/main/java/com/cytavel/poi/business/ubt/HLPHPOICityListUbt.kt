/*
 * Reports user actions on the hitch city-selection page to the HiUBT tracker, using page id
 * hitch_city_select. Each public method builds a click, exposure, page-view or page-leave event
 * and takes a mutable map from HLPHPOIUbtSupport.handleUbtParam for the caller's common
 * parameters. It then adds modify_city and any event-specific strings, attaches the map and sends
 * the event through trackEvent. There is no shared mutable state, so calls can come in any order;
 * several element ids match those on the address-search page and are told apart only by page id.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object HLPHPOICityListUbt {

    /**
     * Every event here is filed under this page id, which separates click_address_input,
     * hitch_cancel and click_city_input from the same-named events in HLPHPOIAddressListUbt.
     */
    private const val PAGE_ID_CITY_SELECT = "hitch_city_select"

    /**
     * The only path to the tracker; the event must already carry its business info when it arrives
     * here.
     */
    private fun trackEvent(eventEntity: BaseUbtEvent) {
        HiUBT.getInstance().track(eventEntity)
    }

    /**
     * 输入地址框点击
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackAddressInputClickEvent(ubtParam: Map<String,String>?, cityName: String?) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT,  "click_address_input")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        // Set after handleUbtParam, so it overrides any modify_city in that map; a null city
        // becomes an empty string.
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 取消
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param inputAddressContent 输入内容
     */
    fun trackCancelClickEvent(ubtParam: Map<String,String>?, cityName: String?, inputAddressContent: String?, historyInputs: List<String> = emptyList()) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT,  "hitch_cancel")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // The history below is comma-joined in list order, e.g. ["a", "b"] gives "a,b", and the
        // default empty list gives "".
        ubtParamMap["input_word_content"] = inputAddressContent ?: ""
        // 之前输入过的内容，按输入顺序
        ubtParamMap["input_history"] = historyInputs.joinToString(",")

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 城市选择入口点击
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackCityInputClickEvent(ubtParam: Map<String,String>?, cityName: String?) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "click_city_input")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 点击当前位置城市
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackCurrentLocationCityClickEvent(ubtParam: Map<String,String>?, cityName: String?) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_current_location_city")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 当前位置城市曝光
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackCurrentLocationCityExposeEvent(ubtParam: Map<String,String>?, cityName: String?) {
        // Exposure events on this page carry only the common parameters and modify_city, except
        // the history exposure, which adds a count.
        val eventEntity = ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "current_location_city", "current_location_city", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 当前开通城市点击
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param sequence 序号
     */
    fun trackCurrentOpenCityClickEvent(ubtParam: Map<String,String>?, cityName: String?, sequence: Int) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_current_open_city")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // The sequence is the tapped position as decimal text, e.g. 0 gives "0"; whether counting
        // starts at 0 or 1 is up to the caller.
        ubtParamMap["sequence"] = "$sequence"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 当前开通城市曝光
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackCurrentOpenCityExposeEvent(ubtParam: Map<String,String>?, cityName: String?) {
        val eventEntity = ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "current_open_city", "current_open_city", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 历史选择城市点击
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param sequence 点击的城市序号
     */
    fun trackHistoryCityClickEvent(ubtParam: Map<String,String>?, cityName: String?, sequence: Int) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_history_city")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // Same sequence encoding as the open-city click.
        ubtParamMap["sequence"] = "$sequence"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 历史选择城市曝光
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param cityListSize 历史选择城市列表数量
     */
    fun trackHistoryCityExposeEvent(ubtParam: Map<String,String>?, cityName: String?, cityListSize: Int) {
        val eventEntity = ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "history_city", "history_city", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // quantity is the size of the history list, e.g. 4 cities give "4".
        ubtParamMap["quantity"] = "$cityListSize"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 热门城市点击
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param sequence 点击的城市序号
     */
    fun trackHotCityClickEvent(ubtParam: Map<String,String>?, cityName: String?, sequence: Int) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_hot_city")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        ubtParamMap["sequence"] = "$sequence"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 热门城市曝光
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackHotCityExposeEvent(ubtParam: Map<String,String>?, cityName: String?) {
        val eventEntity = ExposeEvent("hitch", PAGE_ID_CITY_SELECT, "hot_city", "hot_city", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 页面进入
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackPageViewEvent(ubtParam: Map<String, String>?, cityName: String?) {
        val eventInfo = PageViewEvent("hitch", PAGE_ID_CITY_SELECT)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        // Unlike the address-search page view, no addressType is added here.
        ubtParamMap["modify_city"] = cityName ?: ""

        eventInfo.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventInfo)
    }

    /**
     * 页面退出
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackPageViewOutEvent(ubtParam: Map<String, String>?, cityName: String?) {
        val eventInfo = PageViewOutEvent("hitch", PAGE_ID_CITY_SELECT)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        // This page-leave method takes no stayTime, so no stay_time field is ever sent from this
        // page.
        ubtParamMap["modify_city"] = cityName ?: ""

        eventInfo.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventInfo)
    }

    /**
     * 搜索列表城市点击
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param keyword 关键词
     * @param sequence 点击的城市列表序号
     */
    fun trackSelectSearchResultCityClickEvent(ubtParam: Map<String,String>?, cityName: String?, keyword: String?, sequence: Int) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_CITY_SELECT, "select_search_result_city")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // A null keyword is sent as an empty string under input_word_content, alongside the
        // position of the tapped result.
        ubtParamMap["input_word_content"] = keyword ?: ""
        ubtParamMap["sequence"] = "$sequence"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }
}
