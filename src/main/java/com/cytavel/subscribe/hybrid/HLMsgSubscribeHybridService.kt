/*
 * Exposes calendar reminder operations to hybrid web pages: setting an event, deleting one,
 * checking whether one exists, and querying calendar permission. Each schedule method follows the
 * same path. It parses the page's model into HLMsgSubscribeScheduleInfo, records a tracking event,
 * and then asks AndPermission for read and write calendar access. On grant, a private helper does
 * the calendar work through HLMsgCalendarReminder; on refusal, a matching helper reports failure.
 * Every reply goes back through jsCallbackHandler under the call's callbackId. The JSON reply
 * carries isSuccess, plus code 1000 for unparsable or empty parameters or code 2000 for refused
 * permission.
 */
package com.cytavel.subscribe.hybrid

import android.Manifest
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.subscribe.calendar.HLMsgCalendarReminder
import com.cytavel.subscribe.modle.HLMsgSubscribeScheduleInfo
import com.cytavel.subscribe.utils.HLMsgSubscribeUtils
import com.yanzhenjie.permission.AndPermission
import org.json.JSONException
import org.json.JSONObject

@HybridService(name = "message/subscribe")
class HLMsgSubscribeHybridService : BaseHybridService() {

    /**
     * Records a click when a page sets or deletes a schedule. Callers pass the schedule's end time
     * as both endDateTime and endDate, so End_date and End_time carry the same value. They pass
     * subscribe as "0" for setting and "1" for deleting.
     */
    private fun trackSetCalendarClick(
        endDateTime: String,
        setTitle: String?,
        subscribeType: String?,
        subscribe: String,
        startDate: String,
        endDate: String
    ) {
        val event = ClickButtonEvent(
            "platform", "component_default_page",
            "platform_Calendar_subscription"
        )
        // Each business field is keyed by name, so the set, delete and exposure events can be
        // compared on the same six keys.
        event.putBusinessInfo("End_date", endDateTime)
        event.putBusinessInfo("Title", setTitle)
        event.putBusinessInfo("Periodicity", subscribeType)
        event.putBusinessInfo("Type", subscribe)
        event.putBusinessInfo("Start_time", startDate)
        event.putBusinessInfo("End_time", endDate)
        HiUBT.getInstance().track(event)
    }

    /**
     * Records an exposure for the existence check with the same six business keys as
     * trackSetCalendarClick. Its only caller passes an empty addType.
     */
    private fun trackCalendarExpose(
        endTime: String,
        title: String?,
        subscribeType: String?,
        addType: String,
        startDate: String,
        endDate: String
    ) {
        val event = ExposeEvent(
            "platform", "component_default_page",
            "platform_Calendar_subscription", "platform_Calendar_subscription", 1
        )
        event.putBusinessInfo("End_date", endTime)
        event.putBusinessInfo("Title", title)
        event.putBusinessInfo("Periodicity", subscribeType)
        event.putBusinessInfo("Type", addType)
        event.putBusinessInfo("End_time", endDate)
        event.putBusinessInfo("Start_time", startDate)
        HiUBT.getInstance().track(event)
    }

    /**
     * 设置日历提醒
     */
    @HybridMethod
    fun msg_setCalendarSchedule(jsCallProto: JsCallProto) {
        // model is handed to JsonUtils.fromJson below, and callbackId is what ties every reply,
        // success or failure, back to the waiting page call.
        val model = jsCallProto.model
        val callbackId = jsCallProto.callbackId
        val scheduleInfo: HLMsgSubscribeScheduleInfo?
        try {
            // Parsing can return null or throw. A throw jumps to the catch at the end, which fails
            // the call without any JSON payload.
            scheduleInfo = JsonUtils.fromJson(model, HLMsgSubscribeScheduleInfo::class.java)
            // A null result is reported with code 1000 but the method does not return here. The
            // null test in the next condition is what stops the rest from running.
            if (null == scheduleInfo) {
                val json = JSONObject()
                json.put("isSuccess", false)
                json.put("code", 1000)
                jsCallbackHandler.callbackFail(json, "参数为 null", callbackId)
            }

            // The click is tracked before the permission request, so it is recorded whether or not
            // access is later granted.
            if (null != activity && null != scheduleInfo) {
                trackSetCalendarClick(
                    scheduleInfo.endTime.toString(),
                    scheduleInfo.title,
                    scheduleInfo.freq,
                    "0",
                    scheduleInfo.startTime.toString(),
                    scheduleInfo.endTime.toString()
                )
                // Both read and write calendar access are requested, and start() launches the
                // request. Exactly one of the two callbacks then runs, receiving this service so
                // the helpers can reach its activity and jsCallbackHandler.
                AndPermission.with(activity)
                    .runtime()
                    .permission(
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                    )
                    .onGranted { permissions ->
                        addCalendarSchedule(
                            this@HLMsgSubscribeHybridService,
                            scheduleInfo,
                            callbackId,
                            permissions
                        )
                    }
                    .onDenied { permissions ->
                        denyAddCalendarPermission(
                            this@HLMsgSubscribeHybridService,
                            callbackId,
                            permissions
                        )
                    }
                    .start()
            }
        } catch (e: Exception) {
            // Covers failures in parsing, tracking and setting up the request; the page gets only
            // the callbackId with no JSON.
            jsCallbackHandler.callbackFail(callbackId)
        }

    }

    /**
     * 添加日历提醒操作
     */
    private fun addCalendarSchedule(
        service: HLMsgSubscribeHybridService,
        scheduleInfo: HLMsgSubscribeScheduleInfo,
        callbackId: String,
        permissions: List<String>
    ) {
        // The activity is checked again because this runs from the permission callback, not
        // directly inside msg_setCalendarSchedule.
        if (null != service.activity) {
            // addEvent receives every schedule field, including freq and interval as strings. Its
            // boolean result becomes isSuccess, and false is reported with the message "-1".
            val success = HLMsgCalendarReminder.addEvent(
                service.activity,
                scheduleInfo.title,
                scheduleInfo.description,
                scheduleInfo.startTime,
                scheduleInfo.endTime,
                scheduleInfo.alarm,
                scheduleInfo.freq,
                scheduleInfo.interval
            )
            val json = JSONObject()
            json.put("isSuccess", success)
            if (success) {
                service.jsCallbackHandler.callbackOk(json, callbackId)
            } else {
                service.jsCallbackHandler.callbackFail(json, "-1", callbackId)
            }
        }
    }

    /**
     * 拒绝日历添加权限回调
     */
    private fun denyAddCalendarPermission(
        service: HLMsgSubscribeHybridService,
        callbackId: String,
        permissions: List<String>
    ) {
        // Code 2000 marks refused permission, distinct from code 1000 for missing parameters, so
        // the page can tell the two failures apart.
        if (null != service.activity) {
            val data = JSONObject()
            data.put("code", 2000)
            data.put("isSuccess", false)
            service.jsCallbackHandler.callbackFail(data, "无权限", callbackId)
        }
    }

    /**
     * 判断是否有日历权限
     */
    @HybridMethod
    @Throws(JSONException::class)
    fun msg_hasCalendarPermission(jsCallProto: JsCallProto) {
        // Unlike the schedule methods, this only checks READ_CALENDAR and does not go through
        // AndPermission. It answers with hasPermission rather than isSuccess.
        if (null != activity) {
            val callbackId: String
            try {
                // Reading the callbackId is guarded separately so that a failure here can still be
                // answered, using an empty callback id.
                callbackId = jsCallProto.callbackId
            } catch (e: Exception) {
                e.printStackTrace()
                // json.put inside this catch can throw JSONException, which the method declares
                // instead of catching again.
                val json = JSONObject()
                json.put("hasPermission", false)
                jsCallbackHandler.callbackFail(json, "-1", "")
                return
            }

            try {
                // Any exception from the check is reported as hasPermission false with message
                // "-1" rather than propagated to the caller.
                val has =
                    HLMsgSubscribeUtils.hasPermission(activity, Manifest.permission.READ_CALENDAR)
                val json = JSONObject()
                json.put("hasPermission", has)
                jsCallbackHandler.callbackOk(json, callbackId)
            } catch (exception: Exception) {
                exception.printStackTrace()
                val json = JSONObject()
                json.put("hasPermission", false)
                jsCallbackHandler.callbackFail(json, "-1", callbackId)
            }
        }
    }

    /**
     * 删除日历提醒
     */
    @HybridMethod
    fun msg_deleteCalendarSchedule(jsCallProto: JsCallProto) {
        val model = jsCallProto.model
        val callbackId = jsCallProto.callbackId
        val scheduleInfo: HLMsgSubscribeScheduleInfo?
        try {
            // Same parsing and code 1000 null handling as msg_setCalendarSchedule.
            scheduleInfo = JsonUtils.fromJson(model, HLMsgSubscribeScheduleInfo::class.java)
            if (null == scheduleInfo) {
                val json = JSONObject()
                json.put("code", 1000)
                json.put("isSuccess", false)
                jsCallbackHandler.callbackFail(json, "参数为 null", callbackId)
            }

            if (null != activity && null != scheduleInfo) {
                // Tracked with Type "1" so deletions can be told apart from sets, which use "0".
                trackSetCalendarClick(
                    scheduleInfo.endTime.toString(),
                    scheduleInfo.title,
                    scheduleInfo.freq,
                    "1",
                    scheduleInfo.startTime.toString(),
                    scheduleInfo.endTime.toString()
                )
                // Same permission pair as setting. On grant, removeCalendarSchedule decides how
                // the event is matched.
                AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .onGranted { permissions ->
                        removeCalendarSchedule(
                            this@HLMsgSubscribeHybridService,
                            scheduleInfo,
                            callbackId,
                            permissions
                        )
                    }
                    .onDenied { permissions ->
                        denyRemoveCalendarPermission(
                            this@HLMsgSubscribeHybridService,
                            callbackId,
                            permissions
                        )
                    }
                    .start()
            }

        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(callbackId)
        }

    }

    /**
     * 删除日历提醒操作
     */
    private fun removeCalendarSchedule(
        service: HLMsgSubscribeHybridService,
        scheduleInfo: HLMsgSubscribeScheduleInfo,
        callbackId: String,
        permissions: List<String>
    ) {
        if (null != service.activity) {
            // A start or end time of zero or less, such as the 0 default when the page omits a
            // time, switches to matching by title alone. For example, startTime 0 with endTime
            // 5000 deletes by title only, while startTime 1000 and endTime 5000 match on both the
            // title and that time span.
            val success = if (scheduleInfo.startTime <= 0 || scheduleInfo.endTime <= 0) {
                HLMsgCalendarReminder
                    .deleteEventByTitle(service.activity, scheduleInfo.title)
            } else {
                HLMsgCalendarReminder.deleteEventByTitleAndTime(
                    service.activity,
                    scheduleInfo.title,
                    scheduleInfo.startTime,
                    scheduleInfo.endTime
                )
            }
            // The boolean from either delete path is reported the same way as in
            // addCalendarSchedule, with failure carrying message "-1".
            val json = JSONObject()
            json.put("isSuccess", success)
            if (success) {
                service.jsCallbackHandler.callbackOk(json, callbackId)
            } else {
                service.jsCallbackHandler.callbackFail(json, "-1", callbackId)
            }
        }
    }

    /**
     * 拒绝日历删除权限回调
     */
    private fun denyRemoveCalendarPermission(
        service: HLMsgSubscribeHybridService,
        callbackId: String,
        permissions: List<String>
    ) {
        if (null != service.activity) {
            val data = JSONObject()
            data.put("code", 2000)
            data.put("isSuccess", false)
            service.jsCallbackHandler.callbackFail(data, "无权限", callbackId)
        }
    }

    /**
     * 查询日历是否存在
     */
    @HybridMethod
    fun msg_isCalendarScheduleExist(jsCallProto: JsCallProto) {
        val model = jsCallProto.model
        val callbackId = jsCallProto.callbackId
        val scheduleInfo: HLMsgSubscribeScheduleInfo?
        try {
            // Same parsing and code 1000 null handling as the set and delete methods.
            scheduleInfo = JsonUtils.fromJson(model, HLMsgSubscribeScheduleInfo::class.java)
            if (null == scheduleInfo) {
                val json = JSONObject()
                json.put("code", 1000)
                json.put("isSuccess", false)
                jsCallbackHandler.callbackFail(json, "参数为 null", callbackId)
            }

            if (null != activity && null != scheduleInfo) {
                // Tracked as an exposure rather than a click, with an empty Type.
                trackCalendarExpose(
                    scheduleInfo.endTime.toString(),
                    scheduleInfo.title, scheduleInfo.freq,
                    "",
                    scheduleInfo.startTime.toString(),
                    scheduleInfo.endTime.toString()
                )
                // Same read and write permission pair as the other schedule methods; the granted
                // path only queries.
                AndPermission.with(activity)
                    .runtime()
                    .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                    .onGranted { permissions ->
                        checkCalendarScheduleExist(
                            this@HLMsgSubscribeHybridService,
                            scheduleInfo,
                            callbackId,
                            permissions
                        )
                    }
                    .onDenied { permissions ->
                        denyCheckCalendarPermission(
                            this@HLMsgSubscribeHybridService,
                            callbackId,
                            permissions
                        )
                    }
                    .start()
            }
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(callbackId)
        }

    }

    /**
     * 查询日历提醒是否存在操作
     */
    private fun checkCalendarScheduleExist(
        service: HLMsgSubscribeHybridService,
        scheduleInfo: HLMsgSubscribeScheduleInfo,
        callbackId: String,
        permissions: MutableList<String>
    ) {
        if (null != service.activity) {
            // Looks up by title and the given start and end times. Unlike deletion, there is no
            // title-only branch when the times are zero or less.
            val success = HLMsgCalendarReminder.hasEventInRange(
                service.activity, scheduleInfo.title, scheduleInfo.startTime,
                scheduleInfo.endTime
            )

            val json = JSONObject()
            // isSuccess is true whenever the query runs, and existence is carried separately in
            // isExist. An absent event is therefore an ok reply with isExist false, not a failure.
            json.put("isSuccess", true)
            json.put("isExist", success)
            service.jsCallbackHandler.callbackOk(json, callbackId)
        }
    }

    /**
     * 拒绝检查日历权限回调
     */
    private fun denyCheckCalendarPermission(
        service: HLMsgSubscribeHybridService,
        callbackId: String,
        permissions: List<String>
    ) {
        // Same code 2000 reply as the other refused-permission callbacks.
        if (null != service.activity) {
            val data = JSONObject()
            data.put("code", 2000)
            data.put("isSuccess", false)
            service.jsCallbackHandler.callbackFail(data, "无权限", callbackId)
        }
    }
}
