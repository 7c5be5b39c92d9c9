/*
 * Reports user actions on the hitch address-search page to the HiUBT tracker. Most public methods
 * follow the same path: build a click, exposure, page-view or page-leave event tagged with page id
 * hitch_address_search, and pass the caller's common parameters through
 * HLPHPOIUbtSupport.handleUbtParam to get a mutable map. They then add any event-specific string
 * fields, attach the map with putAllBusinessInfo and hand the event to trackEvent. The object
 * holds no mutable state, so calls are independent and can come in any order; field values are
 * strings, and most nulls become empty strings.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.servicepoi.model.HLPHPOIAddress

object HLPHPOIAddressListUbt {

    /**
     * Page id shared by every event built here; the city page uses its own id, so changing this
     * string moves all these events to a different page in the reports.
     */
    private const val PAGE_ID_ADDRESS_SEARCH = "hitch_address_search"

    /**
     * Every event in this object leaves through here. It calls HiUBT.getInstance() on each call,
     * so the business info must already be attached when the event arrives.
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
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH,  "click_address_input")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        // Written after handleUbtParam, so it replaces any modify_city already in that map; a null
        // city is sent as an empty string rather than left out.
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 地址列表曝光
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param poiListSize 地址列表条数
     */
    fun trackAddressListExposeEvent(ubtParam: Map<String,String>?, cityName: String?, poiListSize: Int) {
        val eventEntity = ExposeEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "address_list",  "address_list", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // The count is sent as decimal text, e.g. 12 results give "12" and an empty list gives
        // "0".
        ubtParamMap["quantity"] = "$poiListSize"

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
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH,  "hitch_cancel")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // The history below is comma-joined in list order, e.g. ["mall", "station"] becomes
        // "mall,station", and the default empty list gives an empty string.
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
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "click_city_input")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * poi_list中的常用地址曝光
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param homeAddressContent 家的内容
     * @param companyAddressContent 公司的内容
     * @param favoriteAddressContent 收藏的文案
     */
    fun trackCommonAddressInPoiListExposeEvent(ubtParam: Map<String,String>?, cityName: String?, homeAddressContent: String, companyAddressContent: String, favoriteAddressContent: String) {
        // Uses the same element id as the click in trackSelectAddressInListClickEvent, but as an
        // exposure; the three texts are non-null parameters and are sent as given.
        val eventEntity = ExposeEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_address_in_list",  "select_address_in_list", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        ubtParamMap["home_expose"] = homeAddressContent
        ubtParamMap["company_expose"] = companyAddressContent
        ubtParamMap["collect_expose"] = favoriteAddressContent

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 我收藏的地址
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param favoriteAddressSize 收藏地址列表大小
     */
    fun trackFavoriteAddressClickEvent(ubtParam: Map<String,String>?, cityName: String?, favoriteAddressSize: Int) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "favorite_address")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // Sends the size of the favorites list under the same quantity key the list exposure uses,
        // e.g. 3 saved addresses give "3".
        ubtParamMap["quantity"] = "$favoriteAddressSize"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 页面进入
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackPageViewEvent(ubtParam: Map<String, String>?, cityName: String?) {
        val eventInfo = PageViewEvent("hitch", PAGE_ID_ADDRESS_SEARCH)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        // addressType below is read from the raw ubtParam, not from the map handleUbtParam
        // returned, so only a search_type the caller passed counts; a null ubtParam gives "0".
        ubtParamMap["modify_city"] = cityName ?: ""

        //addressType取自公共参数中的search_type，缺省为"0"
        ubtParamMap["addressType"] = ubtParam?.get("search_type") ?: "0"

        eventInfo.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventInfo)
    }

    /**
     * 页面退出
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackPageViewOutEvent(ubtParam: Map<String, String>?, cityName: String?, stayTime: Long? = null) {
        val eventInfo = PageViewOutEvent("hitch", PAGE_ID_ADDRESS_SEARCH)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        //addressType取自公共参数中的search_type，缺省为"0"
        ubtParamMap["addressType"] = ubtParam?.get("search_type") ?: "0"
        // Unlike the other fields, stay_time is left out entirely when stayTime is null instead of
        // being sent as empty; 5200 is sent as "5200" with no unit conversion.
        stayTime?.let { ubtParamMap["stay_time"] = "$it" }

        eventInfo.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventInfo)
    }

    /**
     * 输入关键字检索下拉条件曝光
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param inputAddressContent 输入内容
     * @param poiList 搜索到的数据
     */
    fun trackPoiInputConditionExposeEvent(ubtParam: Map<String,String>?, cityName: String?, inputAddressContent: String, poiList: List<HLPHPOIAddress>?) {
        val eventEntity = ExposeEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "POI__input_search_condition",  "POI__input_search_condition", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // city_name repeats modify_city with the same value, so both keys appear in this event.
        ubtParamMap["city_name"] = cityName ?: ""
        ubtParamMap["input_word_content"] = inputAddressContent
        // Length counts the UTF-16 chars of the typed text, e.g. "airport" gives "7".
        ubtParamMap["input_word_number"] = "${inputAddressContent.length}"
        // The whole result list is serialized into one JSON string; if JsonUtils.toJson yields
        // null, the field is sent empty.
        ubtParamMap["search_result"] = JsonUtils.toJson(poiList) ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 在地址列表中选择地址
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param inputAddressContent 输入内容
     * @param inputAddressType 输入类型
     * @param pageAddressType 地址类型
     * @param poi poi对象
     * @param parentPoi 父poi对象
     * @param sequence 序号
     * @param queryRequestTime 检索耗时
     */
    fun trackSelectAddressInListClickEvent(ubtParam: Map<String,String>?, cityName: String?, inputAddressContent: String, inputAddressType: Int, pageAddressType: String, poi: HLPHPOIAddress, parentPoi: HLPHPOIAddress?, sequence: Int, queryRequestTime: Long) {
        // This overload takes the search mode as an Int and adds searchType and search_time. The
        // overload further down takes a String mode and adds trace, rank, source and index fields
        // instead, under the same element id.
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_address_in_list")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        //poi检索的方式
        ubtParamMap["poi_search_type"] = "$inputAddressType"

        // poi_position takes the long address and POI_name the short one; each nullable POI field
        // falls back to an empty string, so every key is present.
        ubtParamMap["poi_position"] = poi.longAddr ?: ""
        ubtParamMap["modify_city"] = cityName ?: ""
        ubtParamMap["city_name"] = cityName ?: ""
        ubtParamMap["searchType"] = pageAddressType
        // Unlike the page-view events, a missing search_type here gives an empty string, not "0".
        ubtParamMap["addressType"] = ubtParam?.get("search_type") ?: ""
        ubtParamMap["search_word"] = inputAddressContent
        ubtParamMap["input_word_number"] = "${inputAddressContent.length}"
        ubtParamMap["POI_id"] = poi.poiId ?: ""
        ubtParamMap["POI_lon"] = poi.longitude ?: ""
        ubtParamMap["POI_lat"] = poi.latitude ?: ""
        ubtParamMap["POI_name"] = poi.shortAddr ?: ""
        ubtParamMap["POI_source"] = poi.poiSource ?: ""
        // POI_father is "" when there is no parent, else the JSON built by fatherPoi.
        ubtParamMap["POI_father"] = fatherPoi(parentPoi)
        ubtParamMap["sequence"] = "$sequence"
        // The elapsed search time goes out as plain digits, e.g. 350 gives "350"; its unit is
        // whatever the caller measured.
        ubtParamMap["search_time"] = "$queryRequestTime"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * Converts the parent POI and its direct sub-POIs into UbtPoi values and serializes them as
     * one JSON object, with the children nested under subPois. A parent with two sub-POIs yields
     * one object holding a two-element list; a parent whose subPois is null yields an empty list.
     * Sub-POIs take their name field, while the parent takes shortAddr; null fields become empty
     * strings. Only one level of children is read.
     */
    private fun fatherPoi(parentPoiAddress: HLPHPOIAddress?): String {
        return if (parentPoiAddress == null) {
            ""
        } else {
            val list = arrayListOf<UbtPoi>()
            // Children are added in subPois order, so the JSON list keeps the original positions.
            parentPoiAddress.subPois?.forEach {
                UbtPoi(it.name ?: "", it.poiId ?: "",
                    it.latitude ?: "", it.longitude ?: "").apply {
                    list.add(this)
                }
            }
            UbtPoi(parentPoiAddress.shortAddr ?: "",
                parentPoiAddress.poiId ?: "",
                parentPoiAddress.latitude ?: "",
                parentPoiAddress.longitude ?: "",
                subPois = list
            ).run {
                // run is inline, so this return leaves fatherPoi itself, and its JSON becomes
                // the else branch's value.
                return JsonUtils.toJson(this)
            }
        }
    }


    /**
     * 地址列表点击选择家
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param hasHome 家详情是否显示
     */
    fun trackSelectHomeClickEvent(ubtParam: Map<String,String>?, cityName: String?, hasHome: Boolean) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_home")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        // Booleans are encoded as "1" for true and "0" for false, the same scheme the company,
        // collected and feedback events use.
        ubtParamMap["status"] = if (hasHome) "1" else "0"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 地址列表点击选择公司
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param hasCompany 公司详情是否显示
     */
    fun trackSelectCompanyClickEvent(ubtParam: Map<String,String>?, cityName: String?, hasCompany: Boolean) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_company")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        ubtParamMap["status"] = if (hasCompany) "1" else "0"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 地址列表点击选择收藏
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     * @param hasFavoriteAddress 是否有收藏地址
     */
    fun trackSelectCollectedClickEvent(ubtParam: Map<String,String>?, cityName: String?, hasFavoriteAddress: Boolean) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_collected")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""
        ubtParamMap["status"] = if (hasFavoriteAddress) "1" else "0"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 地址列表点击地图选点
     * @param ubtParam ubt公共参数
     * @param cityName 当前选中的城市名称
     */
    fun trackSelectPointOnMapClickEvent(ubtParam: Map<String,String>?, cityName: String?) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_point_on_map")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParam)
        ubtParamMap["modify_city"] = cityName ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 在地址列表中选择地址（搜索结果版）：type 为检索方式，selectIndex 为所选条目（如 "RESULT-3"）
     */
    fun trackSelectAddressInListClickEvent(ubtParams: Map<String, String>?, cityName: String?, keyword: String, searchTraceId: String?, type: String,
                                           poiAddress: HLPHPOIAddress, parentPoiAddress: HLPHPOIAddress?, sequence: Int, weightRank: String?,
                                           dataSource: String? = null, selectIndex: String) {
        // The fields match the Int overload, except that type is sent as given. search_trace_id,
        // weight_rank, data_source and select_index replace searchType and search_time, and a
        // dataSource left at its default null is sent as an empty string.
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "select_address_in_list")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParams)
        ubtParamMap["poi_search_type"] = type
        ubtParamMap["poi_position"] = poiAddress.longAddr ?: ""
        ubtParamMap["modify_city"] = cityName ?: ""
        ubtParamMap["city_name"] = cityName ?: ""
        ubtParamMap["addressType"] = ubtParams?.get("search_type") ?: ""
        ubtParamMap["search_word"] = keyword
        ubtParamMap["input_word_number"] = "${keyword.length}"
        ubtParamMap["POI_id"] = poiAddress.poiId ?: ""
        ubtParamMap["POI_lon"] = poiAddress.longitude ?: ""
        ubtParamMap["POI_lat"] = poiAddress.latitude ?: ""
        ubtParamMap["POI_name"] = poiAddress.shortAddr ?: ""
        ubtParamMap["POI_source"] = poiAddress.poiSource ?: ""
        ubtParamMap["POI_father"] = fatherPoi(parentPoiAddress)
        ubtParamMap["sequence"] = "$sequence"
        ubtParamMap["search_trace_id"] = searchTraceId ?: ""
        ubtParamMap["weight_rank"] = weightRank ?: ""
        ubtParamMap["data_source"] = dataSource ?: ""
        ubtParamMap["select_index"] = selectIndex

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 搜索后选中地址
     */
    fun trackSearchClickEvent(ubtParams: Map<String, String>?, dataSource: String?) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "search_select")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParams)
        // Only the data source is added to the common parameters, with null sent as an empty
        // string.
        ubtParamMap["data_source"] = dataSource ?: ""

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 地址反馈入口曝光，click 为入口位置
     */
    fun trackFeedbackExposeEvent(ubtParams: Map<String, String>?, startAddress: String?, click: Int) {
        val eventEntity = ExposeEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "address_feedback", "address_feedback", 1)
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParams)
        ubtParamMap["input_word_content"] = startAddress ?: ""
        // click is the entry position as decimal text; startAddress goes under input_word_content,
        // the key the search events use for typed text.
        ubtParamMap["click"] = "$click"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 地址反馈入口点击
     */
    fun trackFeedbackClickEvent(ubtParams: Map<String, String>?, startAddress: String?, homeCompanyAddress: Boolean, click: Int) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "address_feedback")
        val ubtParamMap = HLPHPOIUbtSupport.handleUbtParam(ubtParams)
        ubtParamMap["input_word_content"] = startAddress ?: ""
        ubtParamMap["home_company_address"] = if (homeCompanyAddress) "1" else "0"
        ubtParamMap["click"] = "$click"

        eventEntity.putAllBusinessInfo(ubtParamMap)
        trackEvent(eventEntity)
    }

    /**
     * 清空历史确认弹窗曝光
     */
    fun trackClearHistoryDialogExposeEvent(ubtParams: Map<String, String>?) {
        val eventEntity = ExposeEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "clear_history_dialog", "clear_history_dialog", 1)
        // No event-specific field is added, so the event carries only what handleUbtParam returns.
        eventEntity.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(ubtParams))
        trackEvent(eventEntity)
    }

    /**
     * 清空历史弹窗点击取消
     */
    fun trackCancelClearHistory(ubtParams: Map<String, String>?) {
        val eventEntity = ClickButtonEvent("hitch", PAGE_ID_ADDRESS_SEARCH, "cancel_clear_history")
        // Same parameter handling as the dialog exposure above: common parameters only.
        eventEntity.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(ubtParams))
        trackEvent(eventEntity)
    }
}
