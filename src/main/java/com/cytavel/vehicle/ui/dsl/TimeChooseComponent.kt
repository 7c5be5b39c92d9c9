/*
 * Wraps HLPHTimeChooseView as a custom component for the host framework. The host injects a
 * handler and calls createView, which keeps a reference to the view. Each render reads a
 * time-window map through the handler and turns it into a TimeChooseInfo. The view is set up again
 * only when that value has changed. Times the user picks are passed back through the handler with
 * the name "onTimeChoose".
 */
package com.cytavel.vehicle.ui.dsl

import android.content.Context
import android.view.View
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandler
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandlerInjector
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.viewkit.atom.timechoose.HLPHTimeChooseView
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Registered with the router as an IWKGlobalComponentService implementation under the key
 * "c_HlphTimeChoose".
 */
@RouterService(interfaces = [IWKGlobalComponentService::class], key = "c_HlphTimeChoose")
class TimeChooseComponent: IWKGlobalComponentService<View>, IWKCustomComponentHandlerInjector {

    data class TimeChooseInfo(
        val startTimestamp: Long,
        val endTimestamp: Long,
        val defaultTimestamp: Long,
        val intervalMinutes: Int,
    )

    private var handler: IWKCustomComponentHandler? = null

    private var timeChooseView: HLPHTimeChooseView? = null

    /**
     * The last configuration applied; data-class equality against it skips renders that repeat the
     * same values.
     */
    private var currentTimeChooseInfo: TimeChooseInfo? = null
    /**
     * Stays true until render first gets past the equality check.
     */
    private var isFirstRender = true

    override fun injectCustomComponentHandler(handler: IWKCustomComponentHandler) {
        this.handler = handler
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        super.onVisibilityChanged(visibility)
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        super.render(data, scopeData, scopeIndex)

        // With no injected handler, or if the result of handler.a for "c-timeChooseInfo" is not a
        // Map, render returns and leaves all state unchanged.
        val handler = handler ?: return
        val timeChooseInfoData = handler.a("c-timeChooseInfo") as? Map<*, *> ?: return

        // Parsing through a Double accepts both whole and decimal forms, so 1700000000000.0
        // becomes 1700000000000. A missing key turns into the string "null" and yields 0.
        val startTimestamp = timeChooseInfoData["startTimestamp"].toString()
            .toDoubleOrNull()?.toLong() ?: 0L

        val endTimestamp = timeChooseInfoData["endTimestamp"].toString()
            .toDoubleOrNull()?.toLong() ?: 0L

        val defaultTimestamp = timeChooseInfoData["defaultTimestamp"].toString()
            .toDoubleOrNull()?.toLong() ?: 0L

        // Parsed directly as an Int, so "15" gives 15, but "15.0" or a missing key falls back to
        // 5.
        val intervalMinutes = timeChooseInfoData["intervalMinutes"]
                ?.toString()?.toIntOrNull() ?: 5

        val timeChooseInfo = TimeChooseInfo(
            startTimestamp = startTimestamp,
            endTimestamp = endTimestamp,
            defaultTimestamp = defaultTimestamp,
            intervalMinutes = intervalMinutes
        )

        if (currentTimeChooseInfo == timeChooseInfo) {
            return
        }

        currentTimeChooseInfo = timeChooseInfo
        // The view is only set up if createView has already run, so createView must come before
        // render.
        timeChooseView?.setupTimeChooser(
            startTime = timeChooseInfo.startTimestamp,
            endTime = timeChooseInfo.endTimestamp,
            defaultTime = timeChooseInfo.defaultTimestamp,
            intervalMinutes = timeChooseInfo.intervalMinutes,
            isFirstRender = isFirstRender
        ) { timestamp ->
            this.handler?.b("onTimeChoose", listOf(timestamp))
        }
        isFirstRender = false
    }

    override fun release() {
        super.release()
    }

    override fun createView(context: Context): HLPHTimeChooseView {
        return HLPHTimeChooseView(context).also { view ->
            timeChooseView = view
        }
    }
}
