/*
 * Records the driver homepage's filter analytics: exposures and clicks for the filter bar, sort
 * list, destination, quick filter, full filter, city and district pickers, and the
 * in-city/intercity switch. Every method builds its parameters from getBaseUbtParam, which reads
 * the pageEntry set by initPageEntry, so initPageEntry must run before the first event or
 * pageEntry is sent empty. In-city methods add filterRange "1" and intercity ones "2"; the
 * range-bar, destination, city, district, bottom-button and ceiling events send none. Exposures go
 * through trackExposeHash and clicks through trackClickHash, all under the same page id.
 */
package com.cytavel.hitch.business.main.driver.v2.ubt

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent

object HitchDriverFilterUbtHelper {

    private const val PAGE_ID = "driv_homepage"

    /**
     * Shared by every event of this object and kept for the process lifetime; it starts empty and
     * changes only through initPageEntry, so a later call overwrites it for all following events.
     */
    private var mPageEntry = ""

    /**
     * Builds a new map on each call, so the keys each method adds with apply stay in that one
     * event; newFilter is always "1" and pageEntry carries the current mPageEntry value.
     */
    private fun getBaseUbtParam(): HashMap<String, String> {
        return hashMapOf("newFilter" to "1", "pageEntry" to mPageEntry)
    }

    /**
     * 筛选框入口埋点初始化
     */
    fun initPageEntry(pageEntry: Int) {
        // Only 6 maps to "1"; any other value, such as 0 or 3, maps to "2", so once set there is
        // no way back to the empty default.
        mPageEntry = if (pageEntry == 6) {
            "1"
        } else {
            "2"
        }
    }

    /**
     * 城内：筛选横幅曝光
     */
    fun cityFilterBarExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_bar"),
                getBaseUbtParam().apply {
                    // This fixed label marks the bar itself; intercityFilterBarExpose sends the
                    // same label and event, differing only in filterRange.
                    this["filterContent"] = "筛选横幅"
                    this["filterRange"] = "1"
                })
    }

    /**
     * 点拨展开筛选，排序，目的地tab
     */
    fun cityFilterBarClick(type: Int?) {
        // A null or unmapped type gives an empty filterContent; for example type 3 yields "" here,
        // because 3 and 4 are mapped only in intercityFilterBarClick, while 2 is mapped only here.
        val desc = when (type) {
            1 -> "智能排序"
            2 -> "目的地"
            5 -> "筛选"
            else -> ""
        }
        HitchUbt.trackClickHash(HitchClickEvent("hitch_filter_bar_item_click", PAGE_ID),
                getBaseUbtParam().apply {
                    this["filterContent"] = desc
                    this["filterRange"] = "1"
                })
    }

    /**
     * 城内：展开智能排序列表埋点
     */
    fun citySortFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_rank_type"),
                getBaseUbtParam().apply {
                    this["filterContent"] = "智能排序弹窗"
                    this["filterRange"] = "1"
                })
    }

    /**
     * 城内：智能排序列表点击
     * @param filterContent 排序选项
     */
    fun citySortFilterClick(filterContent: String?) {
        // Sort clicks reuse the sort exposure's event name; the in-city and intercity variants
        // differ only in filterRange.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_rank_type", PAGE_ID),
                getBaseUbtParam().apply {
                    this["filterContent"] = filterContent ?: ""
                    this["filterRange"] = "1"
                })
    }

    /**
     * 城内：展开目的地埋点
     */
    fun cityDestinationFilterExpose(title: String) {
        // Unlike most in-city events, the destination exposure and click send no filterRange, only
        // the caller's title.
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_destination_filter"),
                getBaseUbtParam().apply {
                    this["filterContent"] = title
                })
    }

    /**
     * 城内：目的地点击 埋点
     */
    fun cityDestinationFilterClick(title: String, type: String) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_destination_item_click", PAGE_ID),
                getBaseUbtParam().apply {
                    this["filterContent"] = title
                    // The caller's type is sent as given under the key type, not filterType.
                    this["type"] = type
                })
    }

    /**
     * 城内：展开快筛埋点
     */
    fun cityQuickFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_quick_filter"),
                getBaseUbtParam().apply {
                    this["filterContent"] = "快筛模块"
                    this["filterRange"] = "1"
                })
    }

    /**
     * 城内：快筛内容埋点
     */
    fun cityQuickFilterItemExpose(filterContent: String?) {
        // Uses the same event as cityQuickFilterExpose, so the two are told apart only by
        // filterContent: the fixed module label there, the item text here, or empty when null.
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_quick_filter"),
                getBaseUbtParam().apply {
                    this["filterContent"] = filterContent ?: ""
                    this["filterRange"] = "1"
                })
    }

    /**
     * 查看订单点击
     */
    fun confirmFilterClick(filterPage: String, filterResult: String) {
        // Confirm and reset share one event id and differ only by the fixed title; filterPage and
        // filterResult are passed through unchanged and no filterRange is added.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_filter_bottom_click", PAGE_ID),
                getBaseUbtParam().apply {
                    this["title"] = "查看订单"
                    this["filterPage"] = filterPage
                    this["filterResult"] = filterResult
                })
    }

    /**
     * 重置点击
     */
    fun resetFilterClick(filterPage: String, filterResult: String) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_filter_bottom_click", PAGE_ID),
                getBaseUbtParam().apply {
                    this["title"] = "重置"
                    this["filterPage"] = filterPage
                    this["filterResult"] = filterResult
                })
    }

    /**
     * 城内：点击快滤
     */
    fun cityQuickFilterClick(filterContent: String?) {
        // Shares its event name with the quick-filter exposures; only the click tracking call
        // separates the item click from them.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_quick_filter", PAGE_ID),
            getBaseUbtParam().apply {
                this["filterContent"] = filterContent ?: ""
                this["filterRange"] = "1"
            })
    }

    /**
     * 城内：点击筛选
     */
    fun cityAllFilterClick(filterType : String?,filterContent: String?) {
        // The event name is sent exactly as written, double underscore included, and the intercity
        // variant uses the same one.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_all__item_click", PAGE_ID),
                getBaseUbtParam().apply {
                    this["filterType"] = filterType ?: ""
                    this["filterContent"] = filterContent ?: ""
                    this["filterRange"] = "1"
                })
    }

    /**
     * 城内：展开筛选
     */
    fun cityAllFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_all_filter"),
                getBaseUbtParam().apply {
                    this["filterContent"] = "全部筛选弹窗"
                    this["filterRange"] = "1"
                })

    }

    /**
     * 城际：智能排序展开
     */
    fun intercitySortFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_rank_type"),
                getBaseUbtParam().apply {
                    this["filterContent"] = "智能排序弹窗"
                    this["filterRange"] = "2"
                })
    }

    /**
     * 城际：智能排序点击
     */
    fun intercitySortFilterClick(filterContent: String?) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_rank_type", PAGE_ID),
                getBaseUbtParam().apply {
                    this["filterContent"] = filterContent ?: ""
                    this["filterRange"] = "2"
                })
    }

    /**
     * 城内/城际切换栏曝光
     */
    fun rangeBarExpose() {
        // The range bar and its two tab clicks send only the base parameters, since the range they
        // switch to is given by the event name itself.
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_range_bar"),
                getBaseUbtParam())
    }

    /**
     * 点拨城际tab切换
     */
    fun intercityRangeBarClick() {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_crosscity", PAGE_ID),
                getBaseUbtParam())
    }

    /**
     * 点拨城内tab切换
     */
    fun cityRangeBarClick() {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_innercity", PAGE_ID),
                getBaseUbtParam())
    }

    /**
     * 城际：展开横幅埋点
     */
    fun intercityFilterBarExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_bar"),
                getBaseUbtParam().apply {
                    this["filterContent"] = "筛选横幅"
                    this["filterRange"] = "2"
                })
    }

    /**
     * 城际：点击筛选横幅
     */
    fun intercityFilterBarClick(type: Int?) {
        // Maps 3 and 4 to the city and district tabs, which the in-city bar lacks; type 2 has no
        // entry here, so it is sent as an empty filterContent.
        val desc = when (type) {
            1 -> "智能排序"
            5 -> "筛选"
            3 -> "城市"
            4 -> "区/县"
            else -> ""
        }
        HitchUbt.trackClickHash(HitchClickEvent("hitch_filter_bar_item_click", PAGE_ID),
                getBaseUbtParam().apply {
                    this["filterContent"] = desc
                    this["filterRange"] = "2"
                })
    }

    /**
     * 城际：展开筛选
     */
    fun intercityAllFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_all_filter"),
            getBaseUbtParam().apply {
                this["filterContent"] = "全部筛选弹窗"
                this["filterRange"] = "2"
            })

    }

    /**
     * 城际：点击筛选
     */
    fun intercityAllFilterClick(filterType : String?,filterContent: String?) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_all__item_click", PAGE_ID),
            getBaseUbtParam().apply {
                this["filterType"] = filterType ?: ""
                this["filterContent"] = filterContent ?: ""
                this["filterRange"] = "2"
            })
    }

    /**
     * 城际：点击快滤
     */
    fun intercityQuickFilterClick(filterContent: String?) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_quick_filter", PAGE_ID),
            getBaseUbtParam().apply {
                this["filterContent"] = filterContent ?: ""
                this["filterRange"] = "2"
            })
    }

    /**
     * 城际：展开快筛
     */
    fun intercityQuickFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_quick_filter"),
            getBaseUbtParam().apply {
                this["filterContent"] = "快筛模块"
                this["filterRange"] = "2"
            })
    }

    /**
     * 城际：快筛内容展开
     */
    fun intercityQuickFilterItemExpose(filterContent: String?) {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_quick_filter"),
            getBaseUbtParam().apply {
                this["filterContent"] = filterContent ?: ""
                this["filterRange"] = "2"
            })
    }

    /**
     * 城市选择展开
     */
    fun intercityCityFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_city_filter"),
            getBaseUbtParam().apply {
                // Sends a fixed label and no filterRange, matching the district picker exposure
                // below.
                this["filterContent"] = "城市选择弹窗"
            })
    }

    /**
     * 城际：城市选择点击
     */
    fun intercityCityFilterClick(city: String,type : String) {
        // The caller's type is stored under cityType; both values are non-null strings and go out
        // unchanged.
        HitchUbt.trackClickHash(HitchClickEvent("hitch_city_item_click", PAGE_ID),
            getBaseUbtParam().apply {
                this["city"] = city
                this["cityType"] = type
            })
    }

    /**
     * 城际区选择展开
     */
    fun intercityCityCountyFilterExpose() {
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_districts_filter"),
            getBaseUbtParam().apply {
                this["filterContent"] = "区县选择弹窗"
            })
    }

    /**
     * 城际：区县选择点击
     */
    fun intercityCityCountyFilterClick(city: String,districts : String) {
        HitchUbt.trackClickHash(HitchClickEvent("hitch_districts_item_click", PAGE_ID),
            getBaseUbtParam().apply {
                this["city"] = city
                this["districts"] = districts
            })
    }

    /**
     * 筛选吸顶曝光
     */
    fun startExpose() {
        // Sends only the base parameters, so pageEntry and newFilter are the only values it
        // carries besides the event name.
        HitchUbt.trackExposeHash(HitchExposeEvent(PAGE_ID, "hitch_filter_ceiling"),
            getBaseUbtParam())
    }
}
