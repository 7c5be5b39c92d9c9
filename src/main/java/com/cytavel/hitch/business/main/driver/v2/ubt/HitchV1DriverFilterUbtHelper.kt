/*
 * Sends click and exposure tracking events through HitchUbt for the filter controls on the driver
 * homepage, all under one page id. Each method takes a fresh parameter map from getBaseUbtParam,
 * which holds a fixed "newFilter" of "0" and the current page entry, and adds its own keys.
 * mPageEntry is the one piece of shared state, so initPageEntry should run before any event is
 * sent. In-city and intercity methods send the same event names and differ only by filterRange,
 * "1" or "2".
 */
package com.cytavel.hitch.business.main.driver.v2.ubt

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent

/**
 * Description: 顺路拼车筛选逻辑埋点hepler
 */

object HitchV1DriverFilterUbtHelper {
    /**
     * Every click and expose event in this object is tagged with this page id.
     */
    private const val PAGE_ID = "driv_homepage"

    /**
     * Stays empty until initPageEntry runs, so events sent earlier report an empty pageEntry;
     * being on a singleton, the value lasts for the whole process.
     */
    private var mPageEntry = ""

    /**
     * hashMapOf builds a new map on each call, so the keys one event adds through apply never
     * carry over into the next event.
     */
    private fun getBaseUbtParam() = hashMapOf("newFilter" to "0", "pageEntry" to mPageEntry)

    /**
     * 启动
     */
    fun startExpose() {
        // Click events take the element name first and the page id second, while expose events
        // take the page id first; keep that order when adding events.
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_ceiling"),
                getBaseUbtParam())
    }

    //******************************************城内埋点*******************************************

    /**
     * 跨城切换按钮
     */
    fun cityRangeBarClick() {
        // Sends only the base parameters, with no filterRange.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_innercity", PAGE_ID),
                getBaseUbtParam())
    }

    /**
     * 快筛模块
     */
    fun cityQuickFilterClick(filterContent: String?) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_quick_filter", PAGE_ID), getBaseUbtParam().apply {
            // A null filterContent is sent as an empty string, so the map never holds a null
            // value.
            put("filterContent", filterContent ?: "")
            put("filterRange", "1")
        })
    }

    /**
     * 快筛模块
     */
    fun cityQuickFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_quick_filter"), getBaseUbtParam().apply {
            // Exposure events send a fixed label as filterContent, while the matching click events
            // send the caller's value.
            put("filterContent", "快筛模块")
            put("filterRange", "1")
        })
    }
    /**
     * 排序筛选弹窗
     */
    fun citySortFilterClick(filterContent: String?) {
        // Uses the same event name as intercitySortFilterClick; only filterRange "1" tells the two
        // apart.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_rank_type", PAGE_ID), getBaseUbtParam().apply {
            put("filterContent", filterContent ?: "")
            put("filterRange", "1")
        })
    }

    /**
     * 排序筛选弹窗
     */
    fun citySortFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_rank_type"), getBaseUbtParam().apply {
            put("filterContent", "智能排序弹窗")
            put("filterRange", "1")
        })
    }

    /**
     * 筛选横幅
     */
    fun cityFilterBarClick(filterContent: String?) {
        // The click event name differs from the expose name "hitch_filter_bar" used by
        // cityFilterBarExpose.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_filter_bar_item_click", PAGE_ID), getBaseUbtParam().apply {
            put("filterContent", filterContent ?: "")
            put("filterRange", "1")
        })
    }

    /**
     * 筛选横幅
     */
    fun cityFilterBarExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_bar"), getBaseUbtParam().apply {
            put("filterContent", "筛选横幅")
            put("filterRange", "1")
        })
    }

    //******************************************跨城埋点*******************************************

    /**
     * 城内切换按钮
     */
    fun intercityRangeBarClick() {
        // Sends only the base parameters, the same as cityRangeBarClick but under its own event
        // name.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_crosscity", PAGE_ID),
                getBaseUbtParam())
    }

    /**
     * 快筛模块
     */
    fun intercityQuickFilterClick(filterContent: String?) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_quick_filter", PAGE_ID), getBaseUbtParam().apply {
            put("filterContent", filterContent ?: "")
            // "2" marks the intercity variant of the quick filter event that cityQuickFilterClick
            // sends with "1".
            put("filterRange", "2")
        })
    }

    /**
     * 快筛模块
     */
    fun intercityQuickFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_quick_filter"), getBaseUbtParam().apply {
            put("filterContent", "快筛模块")
            put("filterRange", "2")
        })
    }
    /**
     * 排序筛选弹窗
     */
    fun intercitySortFilterClick(filterContent: String?) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_rank_type", PAGE_ID), getBaseUbtParam().apply {
            put("filterContent", filterContent ?: "")
            put("filterRange", "2")
        })
    }

    /**
     * 排序筛选弹窗
     */
    fun intercitySortFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_rank_type"), getBaseUbtParam().apply {
            put("filterContent", "智能排序弹窗")
            put("filterRange", "2")
        })
    }

    /**
     * 筛选横幅
     */
    fun intercityFilterBarClick(filterContent: String?) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_filter_bar_item_click", PAGE_ID), getBaseUbtParam().apply {
            put("filterContent", filterContent ?: "")
            put("filterRange", "2")
        })
    }

    /**
     * 筛选横幅
     */
    fun intercityFilterBarExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_bar"), getBaseUbtParam().apply {
            put("filterContent", "筛选横幅")
            put("filterRange", "2")
        })
    }

    /**
     * 城市选择弹窗入口
     */
    fun intercityCityFilterClick(city: String, type: String) {
        // Sets no filterRange; city and type are non-null and are sent as given.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_city_item_click", PAGE_ID), getBaseUbtParam().apply {
            put("city", city)
            put("cityType", type)
        })
    }

    /**
     * 城市选择弹窗入口
     */
    fun intercityCityFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_city_filter"), getBaseUbtParam().apply {
            // Sets only filterContent, with no filterRange.
            put("filterContent", "城市选择弹窗")
        })
    }

    /**
     * 区县选择弹窗
     */
    fun intercityCityCountyFilterClick(city: String, districts: String) {
        // Sends the city together with the districts string exactly as the caller formats it.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_districts_item_click", PAGE_ID), getBaseUbtParam().apply {
            put("city", city)
            put("districts", districts)
        })
    }

    /**
     * 区县选择弹窗
     */
    fun intercityCityCountyFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_districts_filter"), getBaseUbtParam().apply {
            put("filterContent", "区县选择弹窗")
        })
    }


    /**
     * 目的地区县选择弹窗
     */
    fun cityDestinationFilterClick(title: String, type: String) {
        // The caller's title becomes filterContent, so click and expose events for the destination
        // filter share the same key.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_destination_item_click", PAGE_ID), getBaseUbtParam().apply {
            put("filterContent", title)
            put("type", type)
        })
    }

    /**
     * 目的地区县选择弹窗
     */
    fun cityDestinationFilterExpose(title: String) {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_destination_filter"), getBaseUbtParam().apply {
            put("filterContent", title)
        })
    }

    /**
     * 筛选面板底部按钮
     * @param filterResult 最终筛选信息
     */
    fun confirmFilterClick(filterResult: String) {
        // title and filterPage are fixed, so only filterResult changes from call to call.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_filter_bottom_click", PAGE_ID), getBaseUbtParam().apply {
            put("title", "查看订单")
            put("filterPage", "区/县")
            put("filterResult", filterResult)
        })
    }

    /**
     * 初始化pageEntry
     */
    fun initPageEntry(pageEntry: Int) {
        // Only 6 maps to "1"; any other value, such as 0, 5 or -1, maps to "2", so pageEntry
        // always holds one of these two strings after this call.
        mPageEntry = if (pageEntry == 6) {
            "1"
        } else {
            "2"
        }
    }

    /**
     * 范围切换控件曝光
     */
    fun rangeBarExpose() {
        // Sends the base parameters only, so pageEntry is the one value that can differ between
        // calls.
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_range_bar"),
                getBaseUbtParam())
    }
}
