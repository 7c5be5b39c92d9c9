/*
 * Records the timing of the homepage dialog flow in shared companion state and sends each stage to
 * HiUBT as an expose event. reportRequestStart stamps the request time and zeroes the popup count.
 * reportDataStart stamps the popup start. reportShown, reportAbort and reportDisappear report
 * durations measured from those two stamps. Every stage goes through reportPopupEvent, while
 * reportPoint and reportError send point events without touching the timing state.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.platformPageName
import com.cytavel.routerprotocol.service.homepage.platformPointName
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

/**
 * 首页弹窗
 *
 * @Description 埋点相关类
 */
class HomeDialogTracker {
    companion object {
        /**
         * Base for every totalTime and for the data stage's costTime; it stays 0 until
         * reportRequestStart runs, so any earlier durations equal the raw current epoch
         * milliseconds.
         */
        private var requestStartTime: Long = 0 //开始请求
        /**
         * Set only in reportDataStart; base for the costTime of the shown, abort and disappear
         * stages.
         */
        private var popupStartTime: Long = 0
        /**
         * Reset to 0 by each reportRequestStart and raised by reportShown; sent only with
         * confirmShownState events.
         */
        private var popupCount: Int = 0
        /**
         * These state strings are matched by equality in reportPopupEvent to pick the extra
         * fields, and are sent as popup_state.
         */
        private const val requestStartState = "开始请求数据" //开始请求
        private const val dataStartState = "开始数据"
        private const val confirmShownState = "确认展示"

        private const val dismissState = "结束展示"
        private const val ignoreState = "忽略展示"


        private fun setRequestStartTime(requestStartTime: Long) {
            Companion.requestStartTime = requestStartTime
        }

        private fun getRequestStartTime(): Long {
            return requestStartTime
        }

        private fun setPopupStartTime(popupStartTime: Long) {
            Companion.popupStartTime = popupStartTime
        }


        private fun getPopupStartTime(): Long {
            return popupStartTime
        }


        private fun setPopupCount(popupCount: Int) {
            Companion.popupCount = popupCount
        }

        private fun getPopupCount(): Int {
            return popupCount
        }


        fun reportRequestStart() {
            HiLogger.log("homedialog", "开始请求数据")
            // Sent before the stamp is reset and with zero durations, so this event carries no
            // timing.
            reportPopupEvent(null, requestStartState, null, 0, 0)
            setRequestStartTime(System.currentTimeMillis())
            setPopupCount(0)
        }

        fun reportDataStart(entity: HomeDialogEntity?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} 分发数据")
            // Example: a request stamped at 1000 and data at 1300 gives 300 for both values; each
            // reads the clock separately, so they may differ by a millisecond.
            reportPopupEvent(
                entity,
                dataStartState,
                costTime = System.currentTimeMillis() - getRequestStartTime(),
                totalTime = System.currentTimeMillis() - getRequestStartTime()
            )
            setPopupStartTime(System.currentTimeMillis())
        }

        fun reportAbort(entity: HomeDialogEntity?, reason: String?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} onABort, 原因: $reason")
            reportPopupEvent(
                entity,
                ignoreState,
                reason,
                System.currentTimeMillis() - getPopupStartTime(),
                System.currentTimeMillis() - getRequestStartTime()
            )
        }


        /**
         * Fields from a null entity are left out; the abort reason goes in only for ignoreState,
         * with null sent as an empty string, and popup_count only for confirmShownState.
         */
        fun reportPopupEvent(
            entity: HomeDialogEntity?,
            state: String,
            reason: String? = null,
            costTime: Long,
            totalTime: Long
        ) {
            val exposeEvent =
                ExposeEvent("platform", "app_home_new", "platform_popup", "platform_popup", 1)
            entity?.let {
                exposeEvent.putBusinessInfo("popup_key", entity.popupWindowType)
                exposeEvent.putBusinessInfo("popup_order", entity.weight)
                exposeEvent.putBusinessInfo("popup_type", if (entity.showIfExist) "是" else "否")
            }
            if (ignoreState == state) {
                exposeEvent.putBusinessInfo("popup_abort_reason", reason ?: "")
            }
            if (confirmShownState == state) {
                exposeEvent.putBusinessInfo("popup_count", getPopupCount())
            }
            exposeEvent.putBusinessInfo("popup_state", state)
            exposeEvent.putBusinessInfo("popup_time", System.currentTimeMillis().toString())
            exposeEvent.putBusinessInfo("popup_during", costTime.toString())
            exposeEvent.putBusinessInfo("popup_total_during", totalTime.toString())
            HiUBT.getInstance().track(exposeEvent as BaseUbtEvent)
        }


        //添加控件点
        fun reportPoint(point: String, msg: String? = null) {
            // The event is named by point, with platformPointName as the second argument; msg is
            // added only when not null.
            val pointEvent = BasePointUbtEvent(point, platformPointName())
            msg?.let {
                pointEvent.putParam("msg", msg)
            }
            HiUBT.getInstance().track(pointEvent)
        }

        //上报弹窗异常
        fun reportError(dialogSceneKey: String?, e: Throwable) {
            // Unlike reportPoint, platformPointName is the event name here and platformPageName
            // the second argument; a null scene key is sent as an empty string.
            val pointEvent = BasePointUbtEvent(platformPointName(), platformPageName())
            pointEvent.putParam("dialogSceneKey", dialogSceneKey ?: "")
            pointEvent.putParam("msg", e.message)
            HiUBT.getInstance().track(pointEvent)
        }

        fun reportShown(entity: HomeDialogEntity?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} 正显示...")
            // Raised before reporting, so the first dialog shown after a request sends popup_count
            // 1; continuing the example, shown at 1500 gives costTime 200 and totalTime 500.
            setPopupCount(getPopupCount() + 1)
            reportPopupEvent(
                entity,
                confirmShownState,
                costTime = System.currentTimeMillis() - getPopupStartTime(),
                totalTime = System.currentTimeMillis() - getRequestStartTime()
            )
        }

        fun reportDisappear(entity: HomeDialogEntity?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} onDisappear")
            reportPopupEvent(
                entity,
                dismissState,
                costTime = System.currentTimeMillis() - getPopupStartTime(),
                totalTime = System.currentTimeMillis() - getRequestStartTime()
            )
        }
    }
}
