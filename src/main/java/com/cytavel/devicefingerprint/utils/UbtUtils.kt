/*
 * Sends risk-category analytics events through HiUBT on an IO thread, off the caller's thread.
 * Both senders build a BasePointUbtEvent from a string map and the given event id. trackEvent
 * first adds a user identifier from getUserId, which tries the user database's new id, then a
 * risk-control SID from shared preferences, then an empty string. Errors inside the launched work
 * are swallowed, so callers get no success or failure signal.
 */
package com.cytavel.devicefingerprint.utils

import android.content.Context
import android.util.Log
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object UbtUtils : CoroutineScope {
    const val SP_RISK_CONTROL = "sp_risk_control"
    const val KEY_RISK_CONTROL_SID = "key_sp_risk_control_sid"

    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling the scope, so later
     * launches still run.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

    private fun realTrace(list: HashSet<String>, appTraceEventId: String) {
        try {
            launch(Dispatchers.IO) {
                try {
                    Logger.debug("trackNetease", "trackEventWithPointId begin is called/,list.size=${list.size}")
                    // 每个元素同时作为键和值
                    val map = HashMap<String, String>()
                    if (list.isNotEmpty()) {
                        list.forEachIndexed { _, item ->
                            map[item] = item
                        }
                    }
                    // An empty set still reaches this point, so the event is tracked with no
                    // params.
                    val ubtEvent = BasePointUbtEvent(appTraceEventId, "risk")
                    ubtEvent.addParams(map)
                    HiUBT.getInstance().track(ubtEvent)
                    Logger.debug("trackNetease", "trackEventWithPointId,end is/called")
                } catch (e: Throwable) {
                    // 捕获所有可能的错误，避免应用崩溃
                }
            }
        } catch (e: Throwable) {
            // Reached only if launch itself throws; exceptions inside the coroutine stop at the
            // inner catch and are not logged.
            Logger.debug("trackNetease", "trackEventWithPointId,e=${e.message}")
        }
    }
    
    /**
     * Returns at once; the event is built and sent later on an IO thread.
     */
    fun trackEvent(context: Context, map: HashMap<String, String>, appTraceEventId: String) {
        try {
            launch(Dispatchers.IO) {
                try {
                    Logger.debug("trackNeteases", "trackEventWithPointId begin is called/,list.size=${map.size}")
                    // 使用 getUserId 函数获取 userId
                   map["userNewId"] = getUserId(context)
                    Log.d("trackNetease","usernewid的值："+map["userNewId"]);
                    // 直接调用 HiUBT SDK 上报埋点事件
                    val ubtEvent = BasePointUbtEvent(appTraceEventId, "risk")
                    ubtEvent.addParams(map)
                    HiUBT.getInstance().track(ubtEvent)
                    Logger.debug("trackNetease", "${appTraceEventId},end is/called")
                } catch (e: Throwable) {
                    // 捕获所有可能的错误，避免应用崩溃
                }
            }
        } catch (e: Throwable) {
            Logger.debug("trackNetease", "trackEventWithPointId,e=${e.message}")
        }
    }

    /**
     * 读取用户 SID
     * @param context 上下文
     * @return 用户 SID，如果不存在则返回 null
     */
    private fun readRiskControlSid(context: Context): String? {
        // 先查询SharedPreferences中的riskControlSid字段
        val sid = SPHandle.getInstance(context, SP_RISK_CONTROL).getString(KEY_RISK_CONTROL_SID)
        // An empty string is folded into null, so callers only need a null check.
        return if (sid.isNullOrEmpty()) null else sid
    }

    /**
     * 获取用户 ID
     * @param context 上下文
     * @return 用户 ID，如果未找到则返回空字符串
     */
    fun getUserId(context: Context): String {
        return try {
            // 首先尝试获取userNewId
            val userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
            
            // Only null triggers the fallback: an empty userNewId is returned as it is, while
            // readRiskControlSid treats an empty value as missing.
            if (userNewId == null) {
                // 如果userNewId为null，尝试获取RiskControlSid
                val riskControlSid = readRiskControlSid(context)
                if (riskControlSid == null) {
                    // 两个字段都获取不到，返回空字符串
                    Log.d("trackNetease", "Both userNewId and RiskControlSid are null, using empty string as fallback")
                    return ""
                }
                // 返回RiskControlSid
                Log.d("trackNetease", "Fallback to RiskControlSid: $riskControlSid")
                riskControlSid
            } else {
                // 返回userNewId
                userNewId
            }
        } catch (e: Exception) {
            // This catches exceptions from the database lookup and from the SID read in the try
            // block; an exception from the second read below is not caught.
            Log.e("trackNetease", "Error fetching user ID", e)
            // 出错时尝试获取RiskControlSid
            val riskControlSid = readRiskControlSid(context)
            if (riskControlSid == null) {
                // RiskControlSid也获取不到，返回空字符串
                Log.w("trackNetease", "RiskControlSid is null after exception, using empty string")
                ""
            } else {
                // 返回RiskControlSid
                riskControlSid
            }
        }
    }
}
