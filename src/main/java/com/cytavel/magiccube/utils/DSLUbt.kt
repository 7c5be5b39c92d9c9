/*
 * Tracks analytics events through the HiUBT tracker and maps parser error codes to status strings.
 * Page-view calls build their event inside threadJob. Point, click and expose calls build and
 * track directly and swallow any Throwable, so tracking never throws into callers. The two APM
 * reporters first write a channel entry into the caller's map and then send it as a point event
 * with fixed ids. statusFromErrorCode turns a DSLParser.ErrorCode into one of the status constants
 * below.
 */
package com.cytavel.magiccube.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.parser.DSLParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object DSLUbt {
    /**
     * Category names kept alongside the key and status constants; the shown methods take their
     * category from callers or use "market".
     */
    private const val magicCubeCategory = "magic_cube"
    private const val magicCubeExceptionCategory = "magic_cube_exception"

    //key
    private const val extraKey = "extra"

    //value
    const val parseSuccess = "parse_success"
    /**
     * Public status values that callers attach to events; statusFromErrorCode returns most of them
     * for the matching error code.
     */
    const val parseFail = "parse_fail"
    const val parseStart = "parse_start"
    const val invalidUrl = "invalid_url"
    const val invalidData = "invalid_data"
    const val versionNotSupport = "version_not_support"
    const val downloadFail = "download_fail"
    const val invalidStyle = "invalid_style"
    const val loadStart = "load_start"
    const val loadSuccess = "load_success"
    const val loadFail = "load_fail"
    const val httpInteractiveFailed = "http_interactive_failed"
    const val jsLoadFailed = "js_load_failed"
    const val clickJsFuncFailed = "click_js_func_failed"
    private const val downloadCancel = "download_cancel"

    /**
     * Shared fallback status for failure codes with no dedicated string and for unknown codes.
     */
    private const val otherStatus = "other"

    // region 埋点工具类方法
    fun trackPageIn(category: String, pageId: String, map: HashMap<String, String>?) {
        // Only the event construction and tracking run inside threadJob; a null or empty map adds
        // no business info.
        threadJob {
            val event = PageViewEvent(category, pageId)
            if (!map.isNullOrEmpty()) {
                event.putAllBusinessInfo(map)
            }
            HiUBT.getInstance().track(event)
        }
    }

    fun trackPageOut(category: String, pageId: String, map: HashMap<String, String>?) {
        threadJob {
            val event = PageViewOutEvent(category, pageId)
            if (!map.isNullOrEmpty()) {
                event.putAllBusinessInfo(map)
            }
            HiUBT.getInstance().track(event)
        }
    }

    /**
     * Unlike the page-view calls this runs on the caller's thread, and any Throwable from building
     * or tracking the event is dropped silently.
     */
    fun trackPointEvent(pointId: String, categoryID: String, map: HashMap<String, String>?) {
        try {
            val event = BasePointUbtEvent(pointId, categoryID)
            if (!map.isNullOrEmpty()) {
                event.addBusinessInfo(map)
            }
            HiUBT.getInstance().track(event)
        } catch (e: Throwable) {
        }
    }

    fun reportApmError(data: HashMap<String, String>) {
        try {
            // Writes into the caller's own map, so the caller sees the added "channel" entry after
            // this returns.
            data["channel"] = "Android"
            val event = BasePointUbtEvent("apmError_wukobng_action", "market")
            event.addBusinessInfo(data)
            HiUBT.getInstance().track(event)
        } catch (e: Throwable) {
        }
    }

    fun trackClickButton(categoryID: String, pageID: String, buttonName: String, map: HashMap<String, String>?) {
        try {
            val event = ClickButtonEvent(categoryID, pageID, buttonName)
            if (!map.isNullOrEmpty()) {
                event.putAllBusinessInfo(map)
            }
            HiUBT.getInstance().track(event)
        } catch (e: Throwable) {
        }
    }

    fun trackExposeEvent(categoryId: String,
                         pageId: String,
                         moduleId: String,
                         contentId: String,
                         position: Int,
                         map: HashMap<String, String>?) {
        try {
            val event = ExposeEvent(categoryId, pageId, moduleId, contentId, position)
            if (!map.isNullOrEmpty()) {
                event.putAllBusinessInfo(map)
            }
            HiUBT.getInstance().track(event)
        } catch (e: Throwable) {
        }
    }

    /**
     * Mirrors reportApmError but tracks on Dispatchers.IO in GlobalScope. The channel entry is
     * written before launching, on the caller's thread, and the coroutine reads the same map
     * object later, so the caller must not change the map after this call. Failures inside the
     * coroutine are swallowed.
     */
    fun reportEventV2(data: HashMap<String, String>) {
        data["channel"] = "Android"
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val event = BasePointUbtEvent("apm_market_magic_cube_profit", "market")
                event.addBusinessInfo(data)
                HiUBT.getInstance().track(event)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Example: DSLParser.ErrorCode.invalidUrl yields "invalid_url" and success yields the literal
     * "success".
     */
    fun statusFromErrorCode(errorCode: Int): String {
        return when (errorCode) {
            DSLParser.ErrorCode.success -> "success"
            DSLParser.ErrorCode.invalidData -> invalidData
            DSLParser.ErrorCode.invalidUrl -> invalidUrl
            DSLParser.ErrorCode.versionNotSupport -> versionNotSupport
            DSLParser.ErrorCode.invalidStyle -> invalidStyle
            DSLParser.ErrorCode.downloadFail -> downloadFail
            DSLParser.ErrorCode.downloadCancel -> downloadCancel
            // Two distinct failure codes collapse into the same "other" status, so the status
            // alone cannot tell them apart.
            DSLParser.ErrorCode.otherFailure, DSLParser.ErrorCode.miscFailure -> otherStatus
            DSLParser.ErrorCode.httpInteractiveFailed -> httpInteractiveFailed
            DSLParser.ErrorCode.jsLoadFailed -> jsLoadFailed
            DSLParser.ErrorCode.clickJsFuncFailed -> clickJsFuncFailed
            else -> otherStatus
        }
    }

    // 动态化埋点
    fun reportStyleStatus(styleUrl: String, status: String, label: String?, channel: String = "Android") {
    }


    // 动态化失败埋点
    fun reportStyleFailure(styleUrl: String, exception: String, label: String?, channel: String = "Android") {
    }
    // endregion
}
