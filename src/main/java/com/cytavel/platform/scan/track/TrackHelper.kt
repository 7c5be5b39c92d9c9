/*
 * Sends scan-page analytics events through the HiUBT singleton: entering and leaving the page with
 * a source value, flashlight and unblanking clicks, and two OCR outcome events keyed by bike type.
 * Each method builds one event, attaches its business fields and tracks it at once; no state is
 * kept between calls.
 */
package com.cytavel.platform.scan.track

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo

object TrackHelper {

    const val SOURCE_OFF = "0"
    const val SOURCE_ON = "1"

    fun clickFlashlight() {
        val event = ClickButtonEvent("platform", "scan_page", "scan_flashlight")
        HiUBT.getInstance().track(event)
    }

    //进入页面埋点
    fun trackPageView(src: String?) {
        val event = PageViewEvent("platform", "scan_page")
        // A null src is passed to putBusinessInfo as is, unlike bikeType below.
        event.putBusinessInfo("source", src)
        HiUBT.getInstance().track(event)
    }

    fun clickUnblanking() {
        val event = ClickButtonEvent("platform", "scan_page", "scan_unblanking")
        HiUBT.getInstance().track(event)
    }

    //页面停留埋点
    fun trackPageViewOut(src: String?) {
        val event = PageViewOutEvent("platform", "scan_page")
        event.putBusinessInfo("source", src)
        HiUBT.getInstance().track(event)
    }

    /** A bike number read by OCR, handed to a business's route (handler names the page). */
    fun trackOcrDispatch(checkBikeNo: CheckBikeNo, handler: String) {
        // A null bike type becomes an empty string, so the field is always sent.
        val event = BasePointUbtEvent("scan.ocr.dispatch", "platform")
            .putBusinessInfo("bikeType", checkBikeNo.getBikeType() ?: "")
            .putBusinessInfo("handler", handler)
        HiUBT.getInstance().track(event)
    }

    /** A bike number that nothing took (reason says why). */
    fun trackScanUnhandled(checkBikeNo: CheckBikeNo, context: Context, reason: String) {
        val event = BasePointUbtEvent("scan.unhandled", "platform")
            .putBusinessInfo("bikeType", checkBikeNo.getBikeType() ?: "")
            .putBusinessInfo("page", context.javaClass.simpleName)
            .putBusinessInfo("reason", reason)
        HiUBT.getInstance().track(event)
    }
}
