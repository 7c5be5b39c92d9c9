/*
 * Serves calendar-reminder requests that a tiny app sends through the JS bridge. doAction converts
 * the raw JSON into HLMsgCalendarBiFrostData, then picks a handler from its method string. Each
 * calendar handler first asks for calendar read and write permission, then calls
 * HLMsgCalendarReminder and answers through the single callback. Failures are turned into error
 * JSON built by errorMessage. The plugin holds no state between calls.
 */
package com.cytavel.subscribe.bifrost

import android.Manifest
import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.subscribe.calendar.HLMsgCalendarReminder
import com.cytavel.subscribe.modle.HLMsgCalendarBiFrostData
import com.cytavel.subscribe.utils.HLMsgSubscribeUtils

@BifrostService(name = "message/subscribe")
class HLMsgSubscribeBiFrostService : BaseBiFrostPlugin() {
    /**
     * Empty, as the plugin keeps no fields to set up or release.
     */
    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    /**
     * js通过bridge调用原生方法，会转出方法名、参数、成功失败回调
     */
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // Round-trips the bridge JSONObject through a JSON string so JsonUtils can bind it to
            // the typed model.
            val paramObject = JsonUtils.fromJson(JSONObject.toJSONString(params), HLMsgCalendarBiFrostData::class.java)
            paramObject ?: return callback.invoke(errorMessage(FAILURE_CODE_NODATA, "参数为空"))
            // The elvis return hands back the callback's Unit, so doAction ends right after the
            // error reply.
            val method = paramObject.method ?: return callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用方法为空"))

            // Each branch sends exactly one reply through callback, and an unknown method gets the
            // "not supported" error.
            when (method) {
                "msg_setCalendarSchedule" -> { // 添加日历提醒
                    msg_setCalendarSchedule(context, paramObject, callback)
                }
                "msg_deleteCalendarSchedule" -> { // 删除日历提醒
                    msg_deleteCalendarSchedule(context, paramObject, callback)
                }
                "msg_isCalendarScheduleExist" -> { // 查询日历提醒是否存在
                    msg_isCalendarScheduleExist(context, paramObject, callback)
                }
                "msg_hasCalendarPermission" -> { // 是否有日历权限
                    msg_hasCalendarPermission(context, callback)
                }
                else -> callback.invoke(errorMessage(FAILURE_CODE_NODATA, "暂不支持该功能"))
            }
        } catch (e: Exception) {
            // Any exception thrown while parsing or dispatching in this call becomes the generic
            // failure reply.
            callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用出错"))
        }
    }

    // 检验参数，如果有误调用失败回调
    private fun checkParams(paramObject: HLMsgCalendarBiFrostData, callback: (JSONObject) -> Unit) {
        // Only sends the error and does not stop the caller. Each caller then guards with
        // paramObject.param?.let, so a null param yields just this one reply and no permission
        // prompt.
        if (paramObject.param == null) {
            callback.invoke(errorMessage(FAILURE_CODE_NODATA, "参数为空"))
        }
    }

    /*

     data = {
                "method": "msg_setCalendarSchedule/msg_deleteCalendarSchedule",
                "param": {
                    "title": "result",
                    "startTime": result,
                    "endTime": result,
                    "description": result,
                    "alarm": result,
                    "freq": result,
                    "interval": result
                }
            }
     */
    fun msg_setCalendarSchedule(context: Activity,paramObject: HLMsgCalendarBiFrostData, callback: (JSONObject) -> Unit) {
        checkParams(paramObject, callback)
        // it is the nested param object carrying title, times, alarm and recurrence fields, as in
        // the sample above.
        paramObject.param?.let {

            // Both read and write access are requested, even though this path only adds an event.
            val permissionList = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            HLMsgSubscribeUtils.requestPermissions(context, permissionList, "暂时无法访问日历功能",
                    "示例应用需要\"日历\"的访问权限才能继续，请在\"设置>隐私>示例应用\"中允许访问", object : HLMsgSubscribeUtils.PermissionCallback {
                override fun onGranted() {
                    // Passes the JS-supplied values through unchanged, so units and formats of
                    // startTime, endTime, alarm, freq and interval are whatever addEvent expects.
                    val result = HLMsgCalendarReminder.addEvent(context, it.title, it.description,
                        it.startTime,
                        it.endTime,
                        it.alarm,
                        it.freq,
                        it.interval
                    )
                    when (result) {
                        true -> {
                            val json = JSONObject().apply {
                                // Success replies use the key isSuccess, while errorMessage uses
                                // success = false. A JS caller must therefore check different keys
                                // for the two outcomes.
                                put("isSuccess", true)
                            }
                            callback.invoke(json)
                        }
                        false -> {
                            callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用出错"))
                        }
                    }
                }

                // A refused permission gets the same generic error as a failed add, so the caller
                // cannot tell the two apart.
                override fun onDenied() {
                    callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用出错"))
                }
            })
        }
    }

    fun msg_deleteCalendarSchedule(context: Activity,paramObject: HLMsgCalendarBiFrostData, callback: (JSONObject) -> Unit) {
        checkParams(paramObject, callback)
        paramObject.param?.let {
            val permissionList = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            HLMsgSubscribeUtils.requestPermissions(context, permissionList, "暂时无法访问日历功能",
                "示例应用需要\"日历\"的访问权限才能继续，请在\"设置>隐私>示例应用\"中允许访问", object : HLMsgSubscribeUtils.PermissionCallback {
                override fun onGranted() {
                    // Matches events by title only, so startTime and endTime in the request are
                    // ignored here.
                    val result = HLMsgCalendarReminder.deleteEventByTitle(context, it.title)
                    when (result) {
                        true -> {
                            val json = JSONObject().apply {
                                put("isSuccess", true)
                            }
                            callback.invoke(json)
                        }
                        false -> {
                            callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用出错"))
                        }
                    }
                }
                override fun onDenied() {
                    callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用出错"))
                }
            })
        }
    }

    /*

    data = {
                "method": "msg_isCalendarScheduleExist",
                "param": {
                    "title": "result",
                    "startTime": result,
                    "endTime": result
                }
            }
     */
    fun msg_isCalendarScheduleExist(context: Activity,paramObject: HLMsgCalendarBiFrostData, callback: (JSONObject) -> Unit) {
        checkParams(paramObject, callback)
        paramObject.param?.let {
            val permissionList = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            HLMsgSubscribeUtils.requestPermissions(context, permissionList, "暂时无法访问日历功能",
                "示例应用需要\"日历\"的访问权限才能继续，请在\"设置>隐私>示例应用\"中允许访问", object : HLMsgSubscribeUtils.PermissionCallback {
                override fun onGranted() {
                    // There is no false branch here: the boolean is always returned as isExist.
                    // Only a permission denial produces an error.
                    val result = HLMsgCalendarReminder.hasEventInRange(context,it.title, it.startTime, it.endTime)
                    val json = JSONObject().apply {
                        put("isExist", result)
                    }
                    callback.invoke(json)
                }
                override fun onDenied() {
                    callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用出错"))
                }
            })
        }
    }

    /**
     * 判断当前是否有日历权限
     */
    fun msg_hasCalendarPermission(context: Activity,callback: (JSONObject) -> Unit){
        try {
            // Checks READ_CALENDAR only, so true does not show whether WRITE_CALENDAR, which the
            // other handlers request, has been granted.
            val hasPermission = HLMsgSubscribeUtils.hasPermission(context, Manifest.permission.READ_CALENDAR)
            val result = JSONObject().apply {
                put("hasPermission", hasPermission)
            }
            callback.invoke(result)
        }catch (e:Exception){
            // Unlike the other handlers, this one catches its own exceptions, so it is safe to
            // call directly as well as through doAction.
            callback.invoke(errorMessage(FAILURE_CODE_NODATA, "调用出错"))
        }

    }

    /**
     * 生成错误回调数据
     */
    internal fun errorMessage(code: Int, msg: String): JSONObject {
        // For example, errorMessage(-1, "参数为空") gives {"success": false, "message": "参数为空",
        // "errorCode": -1}.
        val obj = JSONObject()
        obj["success"] = false
        obj["message"] = msg
        obj["errorCode"] = code
        return obj
    }

    companion object {
        /**
         * Every error reply in this class uses this one code, so callers must read message to tell
         * the causes apart.
         */
        private const val FAILURE_CODE_NODATA = -1
    }
}
