/*
 * Keeps one hello-command string in the SPHandle store named by SP_NAME, beside the time it last
 * changed, for the current calendar day only. saveHelloCommand obeys a config switch and clears
 * the entry once isSameDay finds the stored time on another day. It then writes the string and a
 * fresh timestamp only when the string differs from the stored one. isSameDay relies on
 * daysBetween, which truncates both times to yyyy-MM-dd in the default locale.
 */
package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 接口缓存数据处理类
 */
object PinCodeUtils {

    //缓存数据存取，检查最新数据是否需要显示
    const val SP_NAME = "pin_code_sp"
    const val COMMAND_KEY = "sp_hello_command"
    const val COMMAND_DATE_KEY = "sp_hello_command_date"

    private const val DATE_PATTERN = "yyyy-MM-dd"

    private fun daysBetween(format: SimpleDateFormat, startTime: Long): Int {

        return try {
            val start = format.parse(format.format(Date(startTime)))
            val end = format.parse(format.format(Date()))
            // Start minus now, rounded: a stored time from yesterday gives -1, and rounding
            // absorbs a 23- or 25-hour day across clock changes.
            val interval: Long = Math.round((start.time - end.time) / (1000 * 60 * 60 * 24.0))
            interval.toInt()
        } catch (e: ParseException) {
            // A parse failure is tracked and reported as 0, meaning the same day.
            HiUBT.getInstance().track(CustomUbtEvent("message:${e.message}", "home_data_compare_exception"))
            0
        }
    }

    /**
     * 获取sp实例
     */
    fun getSpHandle(context: Context): SPHandle {
        return SPHandle.getInstance(context, SP_NAME)
    }

    /**
     * 获取最后一次请求时间
     */
    fun getLastCommandDate(context: Context?): Long {
       context?:return 0
       return getSpHandle(context).run {
            getLong(PinCodeUtils.COMMAND_DATE_KEY, 0)
        }
    }

    /**
     * 保存最新的拿车暗号数据，和数据请求时间
     */
    fun saveHelloCommand(context: Context?, data: String?) {

        val cacheSwitch = ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")
            .getBoolean("need_cache_hello_command", true)
        if (cacheSwitch == false) return

        context ?: return
        // With nothing stored the date reads as 0, the epoch, so the entry is cleared.
        if (!isSameDay(getLastCommandDate(context))) {
            //不在同一个范围内的就清除数据
            clearHelloCommand(context)
        }
        // Clearing runs before this check, so null data still drops a stale entry.
        data ?: return
        val command = getSpHandle(context).getString(COMMAND_KEY)
        if (command != data) {
            //如果不一样就缓存
            //缓存更新的数据的时间
            getSpHandle(context).putLong(PinCodeUtils.COMMAND_DATE_KEY, System.currentTimeMillis())
            //保存数据
            getSpHandle(context).putString(COMMAND_KEY, data)
        }
    }

    /**
     * 是否在同一个时间范围内：和对应的数据请求时间进行对比
     * SimpleDateFormat 格式为 yyyy-MM-dd
     */
    fun isSameDay(startTime: Long): Boolean {
        return daysBetween(SimpleDateFormat(DATE_PATTERN, Locale.getDefault()), startTime) == 0
    }

    fun clearHelloCommand(context: Context?) {

        context ?: return
        getSpHandle(context).remove(PinCodeUtils.COMMAND_KEY)
        getSpHandle(context).remove(PinCodeUtils.COMMAND_DATE_KEY)
    }
}
